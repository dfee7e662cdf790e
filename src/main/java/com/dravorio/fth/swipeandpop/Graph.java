package com.dravorio.fth.swipeandpop;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Grid of nodes mirroring the board's shape ids, used to find groups of equal, orthogonally
 * adjacent shapes.
 */
public class Graph {

    // vars
    private Node[][] nodes;

    /**
     * constructor
     */
    public Graph(Cell[][] cells) {

        // create the nodes
        nodes = new Node[cells.length][cells.length];
        for(int r = 0; r < cells.length; r++) {
            for(int c = 0; c < cells.length; c++) {
                nodes[r][c] = new Node(cells[r][c].getShapeId(), r, c);
            }
        }

        // for each node add neighbors
        for(int r = 0; r < nodes.length; r++) {
            for(int c = 0; c < nodes.length; c++) {

                // Every node is built again here, so neighbors added in this pass can point to
                // nodes that are replaced later in the same pass, and BFS therefore reads neighbor
                // rows and columns from the nodes array and not from the neighbor objects.
                nodes[r][c] = new Node(cells[r][c].getShapeId(), r, c);

                // The nine cases cover corners, edges and interior, so no index ever leaves the
                // grid; a 1x1 grid would still reach c + 1 and fail.
                if(r == 0 && c == 0)    {
                    nodes[r][c].addNeighbor(nodes[r][c + 1]); // iR
                    nodes[r][c].addNeighbor(nodes[r + 1][c]); // iT
                } else if(r == 0 && c == cells.length - 1)  {
                    nodes[r][c].addNeighbor(nodes[r + 1][c]); // iT
                    nodes[r][c].addNeighbor(nodes[r][c - 1]); // iL
                } else if(r == 0 && c > 0 && c < cells.length - 1) {
                    nodes[r][c].addNeighbor(nodes[r][c - 1]); // iL
                    nodes[r][c].addNeighbor(nodes[r][c + 1]); // iR
                    nodes[r][c].addNeighbor(nodes[r + 1][c]); // iT
                } else if(r == cells.length - 1 && c == 0)  {
                    nodes[r][c].addNeighbor(nodes[r - 1][c]); // iD
                    nodes[r][c].addNeighbor(nodes[r][c + 1]); // iR
                } else if(r == cells.length - 1 && c == cells.length - 1)   {
                    nodes[r][c].addNeighbor(nodes[r - 1][c]); // iD
                    nodes[r][c].addNeighbor(nodes[r][c - 1]); // iL
                } else if(r == cells.length - 1 && c > 0 && c < cells.length - 1) {
                    nodes[r][c].addNeighbor(nodes[r][c - 1]); // iL
                    nodes[r][c].addNeighbor(nodes[r][c + 1]); // iR
                    nodes[r][c].addNeighbor(nodes[r - 1][c]); // iD
                } else if(r > 0 && r < cells.length - 1 && c == 0) {
                    nodes[r][c].addNeighbor(nodes[r - 1][c]); // iD
                    nodes[r][c].addNeighbor(nodes[r][c + 1]); // iR
                    nodes[r][c].addNeighbor(nodes[r + 1][c]); // iT
                } else if(r > 0 && r < cells.length - 1 && c == cells.length - 1) {
                    nodes[r][c].addNeighbor(nodes[r - 1][c]); // iD
                    nodes[r][c].addNeighbor(nodes[r][c - 1]); // iL
                    nodes[r][c].addNeighbor(nodes[r + 1][c]); // iT
                } else {
                    nodes[r][c].addNeighbor(nodes[r - 1][c]); // iD
                    nodes[r][c].addNeighbor(nodes[r][c - 1]); // iL
                    nodes[r][c].addNeighbor(nodes[r + 1][c]); // iT
                    nodes[r][c].addNeighbor(nodes[r][c + 1]); // iR
                }
            }
        }
    }

    /**
     * set all nodes states to unvisited
     */
    private void clearNodeStates()  {
        for(int r = 0; r < nodes.length; r++) {
            for(int c = 0; c < nodes.length; c++) {
                nodes[r][c].setVisited(false);
            }
        }
    }

    /**
     * bfs
     */
    ArrayList<ArrayList<Node>> bfs()    {

        // set all nodes unvisited
        clearNodeStates();

        // the queue used for bfs
        Queue<Node> q = new LinkedList<>();
        Node node;

        // Connected components
        ArrayList<ArrayList<Node>> connectedComponents = new ArrayList<>();
        ArrayList<Node> curComp;

        // for each node
        for(int r = 0; r < nodes.length; r++) {
            for(int c = 0; c < nodes[r].length; c++) {

                // skip visited and empty nodes
                if(nodes[r][c].isVisited() || nodes[r][c].getData() == 0) continue;

                // push a nodes onto the queue. mark it as visited. get its data
                q.add(nodes[r][c]);
                // A node is marked visited when it is queued, not when it is removed, so it cannot
                // enter the queue twice.
                nodes[r][c].setVisited(true);
                int curData = nodes[r][c].getData();
                curComp = new ArrayList<>(); // new connected component
                curComp.add(nodes[r][c]);

                // loop until the queue is empty
                while(!q.isEmpty()) {
                    node = q.remove(); // pop
                    // get its neighbors
                    for(Node neighbor : node.getNeighbors()) {
                        // if it's the same data type and not visited
                        // then push it onto the queue and mark it as visited
                        if(nodes[neighbor.getRow()][neighbor.getCol()].getData() == curData && !nodes[neighbor.getRow()][neighbor.getCol()].isVisited())   {
                            q.add(nodes[neighbor.getRow()][neighbor.getCol()]);
                            curComp.add(nodes[neighbor.getRow()][neighbor.getCol()]);
                            nodes[neighbor.getRow()][neighbor.getCol()].setVisited(true);
                        }
                    }
                }

                // Single-cell groups are kept too; callers must filter by size themselves.
                connectedComponents.add(curComp);
            }
        }

        return connectedComponents;
    }

}
