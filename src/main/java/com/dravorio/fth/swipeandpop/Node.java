package com.dravorio.fth.swipeandpop;

import java.util.ArrayList;

/**
 * One grid position in Graph: the shape id it holds, its row and column, and its orthogonal
 * neighbours.
 */
class Node {

    // vars
    private int data;
    private int row;
    private int col;
    /**
     * Graph's search sets this flag. A new node starts unvisited.
     */
    private boolean visited = false;
    private ArrayList<Node> neighbors = new ArrayList<>();

    Node(int data, int row, int col) {
        this.data = data;
        this.row = row;
        this.col = col;
    }

    int getData() {
        return data;
    }

    int getRow() {
        return row;
    }

    int getCol() {
        return col;
    }

    void addNeighbor(Node neighbor) {
        // There is no duplicate check, so a neighbour added twice is listed twice.
        neighbors.add(neighbor);
    }

    ArrayList<Node> getNeighbors() {
        return neighbors;
    }

    boolean isVisited() {
        return visited;
    }

    void setVisited(boolean visited) {
        this.visited = visited;
    }
}
