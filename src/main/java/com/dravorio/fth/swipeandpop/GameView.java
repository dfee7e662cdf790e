/*
 * Runs a grid tile-matching game inside one Android View. It lays out a square grid with a row or
 * column of queued shapes on each of its four sides, and draws the grid, those side arrays, the
 * score, coins, best score and a bonus bar. It turns touches into swipes or bonus actions. Each
 * swipe starts a worker thread that animates MovableCells through move2, rebuilds the Graph's
 * connected components, and pops every component of three or more cells in check_smash_combos2,
 * repeating until nothing pops. Popped cells become Dots that updateBlocks steps while onDraw
 * renders them. Workers change shared fields (grid, side arrays, moving_cells, fallingDots, mode
 * and the flags) and only post invalidate to the UI thread.
 */
package com.dravorio.fth.swipeandpop;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;

public class GameView extends View {

	/**
	 * Touch-down point (x1, y1) and touch-up point (x2, y2); onTouchEvent compares their deltas to
	 * pick a swipe direction.
	 */
	float x1,x2;
	float y1, y2;
	Paint painter = new Paint();
	int cell_width;
	/**
	 * Everything is sized from this: the four side arrays, their bounds and the grid. The
	 * even-size branch of initGrid uses fixed indices up to 5.
	 */
	int gridSize = 7;
	/**
	 * Shape id per side slot: 0 is empty and 1..numOfShapes index into shapes. Top and bottom are
	 * indexed by column, left and right by row.
	 */
	int[] shape_array_top = new int[gridSize];
	int[] shape_array_bottom = new int[gridSize];
	int[] shape_array_left = new int[gridSize];
	int[] shape_array_right = new int[gridSize];
	/**
	 * Screen rectangles for the side slots, computed once in init and reused by onDraw and by
	 * MovableCell as start or end points.
	 */
	Rect[] bounds_top = new Rect[gridSize];
	Rect[] bounds_bottom = new Rect[gridSize];
	Rect[] bounds_left = new Rect[gridSize];
	Rect[] bounds_right = new Rect[gridSize];
	/**
	 * Indexed grid[row][col]. Each Cell carries its shape id and its fixed screen rectangle.
	 */
	Cell[][] grid = new Cell[gridSize][gridSize];

	/**
	 * Guards removals from fallingDots in updateBlocks against the per-dot reads in onDraw.
	 */
	final Object mutex = new Object();

	Drawable cup_drawable;
	Drawable coin_drawable;

	int left_offset;
	int outer_gap,inner_gap;

	Drawable[] shapes;
	Drawable[] gap_fills;
	Drawable bottom_rect;
	Drawable menu;
	Drawable cup;
	Drawable color_bonus_drawable;
	Drawable bomb_bonus_drawable;
	Drawable color_bonus_count_drawable;
	Drawable bomb_bonus_count_drawable;
	Drawable cancel_bonus_drawable;
	int star_top_offset,cup_width,top_offset;
	int display_width,display_height;

	/**
	 * The constructor's Context is cast to MainActivity, so any other Context makes init throw
	 * ClassCastException.
	 */
	MainActivity context;
	Drawable top_rect;

	/**
	 * One worker per swipe direction. updateSwiping only asks whether any of them is still alive.
	 */
	Thread su_thread,sd_thread,sr_thread,sl_thread;

	Drawable h_grid_background;
	Drawable v_grid_background;

	/**
	 * swiping blocks new gestures while a swipe thread runs. isMoving makes onDraw paint
	 * moving_cells. isFalling blocks touches while dots fall. illegalTouch marks a press whose
	 * release must not become a swipe.
	 */
	boolean swiping = false;
	boolean isMoving= false;
	boolean isFalling= false;
	boolean illegalTouch = false;

	/**
	 * Rebuilt on every pass of a swipe thread and drawn by onDraw only while isMoving is set.
	 */
	ArrayList<MovableCell> moving_cells= new ArrayList<>();
	/**
	 * Result of Graph.bfs over the grid; check_smash_combos2 reads it to find groups to pop.
	 */
	ArrayList<ArrayList<Node>> connected_components;
	Graph graph;

	public ArrayList<Dot> fallingDots= new ArrayList<Dot>();

	Paint painttxt = new Paint();
	Paint painttxt_bonus = new Paint();
	float coin_text_size;

	int top_offset_top_array;
	int middle_rect_height,middle_rect_width;

	/**
	 * The single shared view handed out by getInstance and dropped by killInstance.
	 */
	private static GameView instance= null;

	int score=0;
	int best_score = 0;

	Rect score_rectangle;

	/**
	 * Set by the SoundPool load listener; playSound stays silent until it becomes true.
	 */
	boolean loaded = false;
	private int sound_click_id, sound_point_id,sound_bomb_id;
	private SoundPool soundPool;
	float volume;
	AudioManager audioManager;

	/**
	 * Popups currently on screen. Entries are added and removed on the UI thread, where onDraw
	 * reads them.
	 */
	ArrayList<PopupScore> ps_list = new ArrayList<>();
	/**
	 * Four bars that join the top and bottom panels to the grid background: two above the grid and
	 * two below.
	 */
	Rect[] connector_bounds= new Rect[4];

	Typeface font_idroid;
	Typeface font_verdana;

	Drawable connector;

	/**
	 * One of GAME_MODE, BOMB_BONUS_MODE or COLOR_BONUS_MODE; selects both how touches are handled
	 * and what drawBonus paints.
	 */
	int mode = Constants.GAME_MODE;

	int numOfShapes = 5;
	/**
	 * Icon rectangles in the colour-bonus bar; icon i stands for shape id i+1.
	 */
	Rect[] colorChooserShapeBounds = new Rect[numOfShapes];
	/**
	 * Set false when colour mode is entered, so the release of the press that opened the mode only
	 * arms picking instead of choosing a colour.
	 */
	private boolean canBePicked = false;

	public GameView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Order matters here. Layout values come first, then the grid seed and graph, then sound,
	 * fonts and connectors. updateUI must run before the colour-chooser loop, because it creates
	 * cancel_bonus_drawable and gives it bounds.
	 */
	private void init(Context context) {

		this.context = (MainActivity) context;

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		display_width = size.x;
		display_height = size.y;
		// Side margin is 2% of the screen width.
		left_offset = (int) (display_width*0.02);
		middle_rect_width = Math.round(display_width*0.30f);

		// Index 0 is the empty image, so a shape id can index this array directly.
		shapes= new Drawable[numOfShapes+1];

		shapes[0] = MMUtils.getDrawable(context, R.mipmap.empty);
		shapes[1] = MMUtils.getDrawable(context, R.mipmap.img1);
		shapes[2] = MMUtils.getDrawable(context, R.mipmap.img2);
		shapes[3] = MMUtils.getDrawable(context, R.mipmap.img3);
		shapes[4] = MMUtils.getDrawable(context, R.mipmap.img4);
		shapes[5] = MMUtils.getDrawable(context, R.mipmap.img5);

		gap_fills= new Drawable[numOfShapes+1];

		gap_fills[0] = MMUtils.getDrawable(context, R.mipmap.empty);
		gap_fills[1] = MMUtils.getDrawable(context, R.mipmap.c1);
		gap_fills[2] = MMUtils.getDrawable(context, R.mipmap.c2);
		gap_fills[3] = MMUtils.getDrawable(context, R.mipmap.c3);
		gap_fills[4] = MMUtils.getDrawable(context, R.mipmap.c4);
		gap_fills[5] = MMUtils.getDrawable(context, R.mipmap.c5);

		// The width holds gridSize+2 cells (the grid plus one side cell on each side), two outer
		// gaps of 1/3 cell and gridSize-1 inner gaps of 1/16 cell. At width 1080: the margin is
		// 21, so 1038 is available; the divisor is 9+0.667+0.375=10.04, giving a cell of 103, an
		// inner gap of 6 and an outer gap of 34.
		cell_width = (int)Math.round((display_width-(2*left_offset))/((((2.0/3.0)+(((gridSize-1)*1.0)/16))+(gridSize+2))));
		inner_gap = (int) Math.round(1.0*cell_width/16);
		outer_gap =  (int) Math.round(1.0*cell_width/3);
		// The top array starts 18.75% of the way down the screen.
		top_offset_top_array = Math.round(0.1875f*display_height);
		int bottom_array_top_offset = top_offset_top_array+cell_width+outer_gap;
		int left_array_left_offset = left_offset+cell_width+outer_gap;
		int right_array_left_offset = left_array_left_offset+gridSize*cell_width+(gridSize-1)*inner_gap+outer_gap;
		int bottom_array_bottom_offset = bottom_array_top_offset+gridSize*cell_width+(gridSize-1)*inner_gap+outer_gap;

		//ArraySizePlusBar plus gaps
		int verticalSize  = cell_width+bottom_array_bottom_offset-top_offset_top_array;
		// Leftover vertical space divided by 2.8 gives the height band used by the top panel,
		// score box and cup.
		top_offset = (int) ((display_height - verticalSize)/2.8);
		middle_rect_height = Math.round(top_offset*0.65f);

		// Fills all four side arrays with random shapes. Row i of the left and right arrays lines
		// up with grid row i; column i of the top and bottom arrays lines up with grid column i.
		for (int i = 0; i < shape_array_top.length; i++) {
			shape_array_top[i] = generateRandomShape();
			shape_array_bottom[i] = generateRandomShape();
			shape_array_left[i] = generateRandomShape();
			shape_array_right[i] = generateRandomShape();
			bounds_top[i] = new Rect(left_array_left_offset + i * (cell_width + inner_gap), top_offset_top_array, left_array_left_offset + i * (cell_width + inner_gap) + cell_width, top_offset_top_array + cell_width);
			bounds_bottom[i] = new Rect(left_array_left_offset + i * (cell_width + inner_gap), bottom_array_top_offset + gridSize * cell_width + (gridSize - 1) * inner_gap + outer_gap, left_array_left_offset + i * (cell_width + inner_gap) + cell_width, bottom_array_top_offset + gridSize * cell_width + (gridSize - 1) * inner_gap + outer_gap + cell_width);
			bounds_left[i] = new Rect(left_offset, bottom_array_top_offset + i * (cell_width + inner_gap), left_offset + cell_width, bottom_array_top_offset + i * (cell_width + inner_gap) + cell_width);
			bounds_right[i] = new Rect(left_array_left_offset + gridSize * cell_width + (gridSize - 1) * inner_gap + outer_gap, bottom_array_top_offset + i * (cell_width + inner_gap), left_array_left_offset + gridSize * cell_width + (gridSize - 1) * inner_gap + outer_gap + cell_width, bottom_array_top_offset + i * (cell_width + inner_gap) + cell_width);
		}

		// Every cell starts empty (shape 0), with a pitch of cell_width+inner_gap that matches the
		// side arrays' pitch.
		for (int i = 0; i < gridSize; i++) {
			for (int j = 0; j < gridSize; j++) {
				grid[i][j] = new Cell(0, i, j, new Rect(left_array_left_offset + j * (cell_width + inner_gap), bottom_array_top_offset + i * (cell_width + inner_gap), left_array_left_offset + j * (cell_width + inner_gap) + cell_width, bottom_array_top_offset + i * (cell_width + inner_gap) + cell_width), this);
			}
		}

		// The graph is built right after seeding, so connected_components is non-null before any
		// swipe reads it.
		initGrid();

		graph = new Graph(grid);
		connected_components= graph.bfs();

		painter.setColor(Color.BLACK);
		painter.setStyle(Paint.Style.FILL);

		cup = MMUtils.getDrawable(context, R.mipmap.cup);
		star_top_offset = Math.round(0.25f*top_offset);
		cup_width= Math.round(0.6f*top_offset);
		cup.setBounds(display_width-cup_width-left_offset,star_top_offset, display_width-left_offset,star_top_offset+cup_width);

		h_grid_background = MMUtils.getDrawable(context, R.drawable.round_rect);
		v_grid_background = MMUtils.getDrawable(context, R.drawable.round_rect);
		top_rect = MMUtils.getDrawable(context, R.drawable.round_rect);
		bottom_rect = MMUtils.getDrawable(context, R.drawable.round_rect);

		// The two backgrounds extend 80% of the margin past the side arrays. One spans the left
		// and right arrays, the other the top and bottom arrays, and together they form a cross.
		int gap = (int) Math.round(0.8*left_offset);
		h_grid_background.setBounds(bounds_left[0].left-gap, bounds_left[0].top-gap, bounds_right[0].right+gap, bounds_left[gridSize-1].bottom+gap);
		v_grid_background.setBounds(bounds_top[0].left-gap, bounds_top[0].top-gap, bounds_top[gridSize-1].right+gap, bounds_bottom[0].bottom+gap);
		top_rect.setBounds(bounds_left[0].left, Math.round(0.25f*top_offset), bounds_right[0].right, Math.round(0.95f*top_offset));
		// bottom_rect mirrors top_rect: it has the same height and sits the same distance below
		// the grid background as top_rect sits above it.
		int array_gap = v_grid_background.getBounds().top-top_rect.getBounds().bottom;
		bottom_rect.setBounds(top_rect.getBounds().left, v_grid_background.getBounds().bottom + array_gap, top_rect.getBounds().right, v_grid_background.getBounds().bottom + array_gap + top_rect.getBounds().height());

		initSoundPool(this.context);


		font_idroid = Typeface.createFromAsset(context.getAssets(), "font/idroid.otf");
		font_verdana = Typeface.createFromAsset(context.getAssets(), "font/verdana.ttf");

		// Each connector is outer_gap wide and centred on an inner gap: right edge of column 0 (or
		// column gridSize-2), plus half an inner gap, minus half an outer gap.
		int x_connector_1= bounds_top[0].right+inner_gap/2-outer_gap/2;
		int x_connector_2= bounds_top[gridSize-2].right+inner_gap/2-outer_gap/2;

		connector_bounds[0] = new Rect(x_connector_1, top_rect.getBounds().bottom, x_connector_1+outer_gap, v_grid_background.getBounds().top);
		connector_bounds[1] = new Rect(x_connector_2, top_rect.getBounds().bottom, x_connector_2+outer_gap, v_grid_background.getBounds().top);
		connector_bounds[2] = new Rect(x_connector_1, v_grid_background.getBounds().bottom, x_connector_1+outer_gap, bottom_rect.getBounds().top);
		connector_bounds[3] = new Rect(x_connector_2, v_grid_background.getBounds().bottom, x_connector_2+outer_gap, bottom_rect.getBounds().top);

		// The stored best score is truncated to int and only shown; drawScore raises it in memory
		// as the score passes it.
		best_score = (int) this.context.getBestScore();
		connector = MMUtils.getDrawable(context, R.drawable.rect);

		updateUI();

		// Space right of the cancel icon, minus the five icon widths, is split into numOfShapes+1
		// equal gaps. For example, 700 px of space with 103 px icons leaves 185, giving gaps of
		// round(185/6)=31. Icons are bottom-aligned with the cancel icon.
		int color_chooser_bar_width = bottom_rect.getBounds().right-cancel_bonus_drawable.getBounds().right-numOfShapes*cell_width;
		int colorChooserGap = Math.round((color_chooser_bar_width*1f)/(numOfShapes+1));

		for (int i = 0; i < colorChooserShapeBounds.length; i++) {
			colorChooserShapeBounds[i] = new Rect(cancel_bonus_drawable.getBounds().right+(i+1)*colorChooserGap+i*cell_width,cancel_bonus_drawable.getBounds().bottom-cell_width, cancel_bonus_drawable.getBounds().right+(i+1)*(cell_width+colorChooserGap), cancel_bonus_drawable.getBounds().bottom);
		}
	}

	/**
	 * Puts the score box at 30% of the screen width, centred, starting at star_top_offset. Reloads
	 * the menu icon as a square one sixth of the screen wide, starting at the centre of the first
	 * left-array slot and centred vertically in top_rect. updateUI calls it on every refresh.
	 */
	private void setTop(Context context) {
		int x_left = (display_width - middle_rect_width)/2;
		int x_right = (display_width + middle_rect_width)/2;
		int y_top =star_top_offset;
		int y_bottom= star_top_offset+middle_rect_height;
		score_rectangle= new Rect(x_left,y_top,x_right,y_bottom);

		menu = MMUtils.getDrawable(context, R.mipmap.menu);

		int menu_width = Math.round(display_width*1f/6f);

		menu.setBounds(bounds_left[0].centerX(),top_rect.getBounds().centerY()-menu_width/2,bounds_left[0].centerX()+menu_width, top_rect.getBounds().centerY()+menu_width/2);
	}

	/**
	 * Stores the music stream's current/max volume ratio and routes the hardware volume keys to
	 * the music stream. It then builds a SoundPool suited to the API level and loads the click,
	 * point and bomb samples, whose ids playSound receives.
	 */
	private void initSoundPool(MainActivity context) {
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		float actualVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		volume = actualVolume / maxVolume;

		//Hardware Buttons setting to adjust the media sound
		context.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// load the sound
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Both branches allow up to 10 simultaneous streams; only the builder path can set
			// game usage attributes.
			createNewSoundPool();
		} else {
			createOldSoundPool();
		}

		// The listener must be in place before load is called, or the completion callback could be
		// missed.
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId,int status) {
				loaded = true;
			}
		});
		sound_click_id = soundPool.load(context, R.raw.click, 1);
		sound_point_id = soundPool.load(context,R.raw.point, 1);
		sound_bomb_id = soundPool.load(context,R.raw.bomb, 1);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	protected void createNewSoundPool(){
		AudioAttributes attributes = new AudioAttributes.Builder()
				.setUsage(AudioAttributes.USAGE_GAME)
				.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
				.build();
		soundPool = new SoundPool.Builder()
				.setAudioAttributes(attributes)
				.setMaxStreams(10)
				.build();
	}

	@SuppressWarnings("deprecation")
	protected void createOldSoundPool(){
		soundPool = new SoundPool(10,AudioManager.STREAM_MUSIC,0);
	}

	/**
	 * Plays at full left and right volume, priority 1, no loop, normal rate. Nothing plays before
	 * a load completes or when the activity reports sound off.
	 */
	void playSound(int id){
		//check if sounds are on or not
		if(loaded&&context.isSoundOn()) {
			soundPool.play(id, 1, 1, 1, 0, 1f);
		}
	}


	/**
	 * Seeds a fresh board. Odd sizes get one random shape in the centre cell (grid[3][3] for 7).
	 * Other cells are not cleared here, so callers use it only on an all-empty grid.
	 */
	private void initGrid(){
		if (gridSize%2 == 0) {
			grid[1][1].setShapeId(generateRandomShape());
			grid[2][1].setShapeId(generateRandomShape());
			grid[gridSize-2][1].setShapeId(generateRandomShape());
			grid[0][5].setShapeId(generateRandomShape());
			grid[3][5].setShapeId(generateRandomShape());
			grid[gridSize-2][5].setShapeId(generateRandomShape());
		}
		else{
			int row = gridSize/2;
			int col = gridSize/2;
			grid[row][col].setShapeId(generateRandomShape());
		}
	}

	/**
	 * Math.random() is in [0,1), so the product is in [0,5), the cast gives 0..4 and the result is
	 * 1..5. It never returns the empty id 0.
	 */
	private int generateRandomShape(){
		return (int)( Math.random()* numOfShapes)+1;
	}

	/**
	 * Synchronized lazy singleton. The context is used only on the first call; later calls return
	 * the existing view, whatever context they pass.
	 */
	public static synchronized GameView getInstance(Context context) {
		if(instance == null) {
			instance = new GameView(context);
		}
		return instance;
	}

	/**
	 * After this, the next getInstance builds a new view, with a fresh grid and a score of 0.
	 */
	public static synchronized void killInstance(){
		// the discarded view's sounds go with it
		if(instance != null)
			instance.soundPool.release();
		instance = null;
	}

	public static synchronized boolean hasInstance(){
		return instance!=null;
	}


	/**
	 * Paint order sets stacking: backgrounds, icons and connectors first, then side arrays, grid
	 * cells, moving cells, falling dots, popups, and the menu, score and bonus bar on top.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		//Draw Background
		h_grid_background.draw(canvas);
		v_grid_background.draw(canvas);
		top_rect.draw(canvas);
		bottom_rect.draw(canvas);

		coin_drawable.draw(canvas);
		cup_drawable.draw(canvas);

		for (Rect rect : connector_bounds) {
			connector.setBounds(rect);
			connector.draw(canvas);
		}

		for (int i = 0; i < gridSize; ++i) {
			Drawable drawable = shapes[shape_array_top[i]];
			drawable.setBounds(bounds_top[i]);
			drawable.draw(canvas);

			drawable = shapes[shape_array_left[i]];
			drawable.setBounds(bounds_left[i]);
			drawable.draw(canvas);

			drawable = shapes[shape_array_right[i]];
			drawable.setBounds(bounds_right[i]);
			drawable.draw(canvas);

			drawable = shapes[shape_array_bottom[i]];
			drawable.setBounds(bounds_bottom[i]);
			drawable.draw(canvas);
		}


		for(int i=0;i<gridSize;++i){
			for(int j=0;j<gridSize;++j){
				grid[i][j].draw(canvas);
				// A cell being animated does not draw its links to neighbours; MovableCell draws
				// the moving copy.
				if(!grid[i][j].isMoving()) {
					grid[i][j].drawGaps(canvas);
				}
			}
		}

		if(isMoving) {
			for (int i = 0; i < moving_cells.size(); ++i)
				moving_cells.get(i).draw(canvas);
		}

		// The list size is read fresh each step and the mutex is taken per dot. If updateBlocks
		// removes dots between the size check and get, the exception is swallowed and the
		// remaining dots are skipped for this frame only.
		try {
			if (isFalling) {
				for (int i = 0; i < fallingDots.size(); ++i) {
					synchronized (mutex) {
						if (!fallingDots.isEmpty())
							fallingDots.get(i).draw(canvas);
					}
				}
			}
		}catch (IndexOutOfBoundsException e){

		}

		for(int i = 0;i<ps_list.size();++i){
			ps_list.get(i).draw(canvas,this);
		}

		menu.draw(canvas);
		drawScore(canvas);
		drawBonus(canvas);

	}

	/**
	 * In game mode this paints both bonus buttons and their badges, plus a count on each badge
	 * that is above zero; at zero the badge is the plus image chosen by updateUI. In a bonus mode
	 * it paints the cancel icon and a message, and in colour mode also the five pickable shapes.
	 */
	private void drawBonus(Canvas canvas){
		if(mode == Constants.GAME_MODE) {
			bomb_bonus_drawable.draw(canvas);
			color_bonus_drawable.draw(canvas);
			bomb_bonus_count_drawable.draw(canvas);
			color_bonus_count_drawable.draw(canvas);

		int bomb_bonus_count = context.getBomb_bonus_count();
		int color_bonus_count = context.getColorChooser_bonus_count();

			int text_width;
			int text_height;
			float padding;
			if(bomb_bonus_count>0) {
				// Text starts at 9% of the screen width and shrinks 2 px at a time until it fits
				// inside the badge with 20% of the badge width as padding on each side. A 40 px
				// badge leaves text under 24 px wide.
				padding = 0.2f * bomb_bonus_count_drawable.getBounds().width();
				painttxt_bonus.setColor(Color.BLACK);
				int text_size = (int) (0.09 * display_width);
				painttxt_bonus.setTextSize(text_size);
				String text = "" + bomb_bonus_count;
				Rect rect = new Rect();
				painttxt_bonus.getTextBounds(text, 0, text.length(), rect);
				text_width = rect.width();
				text_height = rect.height();

				while (bomb_bonus_count_drawable.getBounds().width() <= text_width + 2 * padding || bomb_bonus_count_drawable.getBounds().height() <= text_height + 2 * padding) {
					text_size -= 2;
					painttxt_bonus.setTextSize(text_size);
					painttxt_bonus.getTextBounds(text, 0, text.length(), rect);
					text_width = rect.width();
					text_height = rect.height();
				}

				int x = (bomb_bonus_count_drawable.getBounds().centerX() - text_width / 2);
				int y = (bomb_bonus_count_drawable.getBounds().centerY() + text_height / 2);


				canvas.drawText(text, x, y, painttxt_bonus);
			}

		if(color_bonus_count>0) {
			padding = 0.2f * color_bonus_count_drawable.getBounds().width();
			painttxt_bonus.setColor(Color.BLACK);
			int text_size = (int) (0.09 * display_width);
			painttxt_bonus.setTextSize(text_size);
			String text = "" + color_bonus_count;
			Rect rect = new Rect();
			painttxt_bonus.getTextBounds(text, 0, text.length(), rect);
			text_width = rect.width();
			text_height = rect.height();

			while (color_bonus_count_drawable.getBounds().width() <= text_width + 2 * padding || color_bonus_count_drawable.getBounds().height() <= text_height + 2 * padding) {
				text_size -= 2;
				painttxt_bonus.setTextSize(text_size);
				painttxt_bonus.getTextBounds(text, 0, text.length(), rect);
				text_width = rect.width();
				text_height = rect.height();
			}

			int x = (color_bonus_count_drawable.getBounds().centerX() - text_width / 2);
			int y = (color_bonus_count_drawable.getBounds().centerY() + text_height / 2);

			canvas.drawText(text, x, y, painttxt_bonus);
		}
		}else {
			if(mode == Constants.BOMB_BONUS_MODE){

				float padding = 0.2f * color_bonus_count_drawable.getBounds().width();
				String text = getContext().getString(R.string.bomb_bonus_message);
				cancel_bonus_drawable.draw(canvas);

				int text_size = (int) (0.05 * display_width);
				painttxt_bonus.setTextSize(text_size);
				Rect textBounds = new Rect();
				// The Verdana typeface stays on the shared paint, so badge counts drawn later in
				// game mode also use it.
				painttxt_bonus.setTypeface(font_verdana);
				painttxt_bonus.getTextBounds(text, 0, text.length(), textBounds);
				int text_width = textBounds.width();
				int text_height = textBounds.height();

				// Shrinks until the message fits between the cancel icon and the panel's right
				// edge with one padding; the baseline sits half a text height below the panel
				// centre.
				while ((bottom_rect.getBounds().right-cancel_bonus_drawable.getBounds().right) <= text_width + padding) {
					text_size -= 2;
					painttxt_bonus.setTextSize(text_size);
					painttxt_bonus.getTextBounds(text, 0, text.length(), textBounds);
					text_width = textBounds.width();
					text_height = textBounds.height();
				}

				int y = bottom_rect.getBounds().centerY() + text_height / 2;

				canvas.drawText(text, cancel_bonus_drawable.getBounds().right, y, painttxt_bonus);

			}
			else if(mode == Constants.COLOR_BONUS_MODE){
				String text = getContext().getString(R.string.color_bonus_message);
				cancel_bonus_drawable.draw(canvas);

				for (int i = 0; i < numOfShapes; i++) {
					Drawable thisShape = shapes[i+1];
					thisShape.setBounds(colorChooserShapeBounds[i]);
					thisShape.draw(canvas);
				}

				// The message starts at 3% of the width and must fit both horizontally and in the
				// band between the panel top and the icons.
				int text_size = (int) (0.03 * display_width);
				painttxt_bonus.setTextSize(text_size);
				Rect textBounds = new Rect();
				painttxt_bonus.setTypeface(font_verdana);
				painttxt_bonus.getTextBounds(text, 0, text.length(), textBounds);
				int text_width = textBounds.width();
				int text_height = textBounds.height();

				while ((bottom_rect.getBounds().right-cancel_bonus_drawable.getBounds().right) <= text_width || colorChooserShapeBounds[0].top-bottom_rect.getBounds().top <=text_height) {
					text_size -= 2;
					painttxt_bonus.setTextSize(text_size);
					painttxt_bonus.getTextBounds(text, 0, text.length(), textBounds);
					text_width = textBounds.width();
					text_height = textBounds.height();
				}
				int x = (cancel_bonus_drawable.getBounds().right+bottom_rect.getBounds().right-text_width )/2;
				// The baseline is the midpoint of that band plus half the text height, which
				// centres the text vertically.
				int y = (bottom_rect.getBounds().top+colorChooserShapeBounds[0].top+text_height) /2 ;
				canvas.drawText(text, x, y, painttxt_bonus);

			}
		}

	}


	/**
	 * Only DOWN and UP are handled. A DOWN records a swipe start or hits a button. An UP either
	 * finishes a swipe or, in a bonus mode, applies the bonus at the touch point.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

			boolean eventConsumed= false;
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					// Refreshes swiping from the worker threads themselves, which also clears a
					// flag left set by a release that started no thread.
					updateSwiping();
					if(!swiping&&!isFalling) {
						if(mode == Constants.GAME_MODE) {
							// Only the vertical position is checked: a press anywhere in the band
							// from the top array to the bottom array can start a swipe.
							if(event.getY(0) > top_offset_top_array && event.getY(0) < bounds_bottom[0].bottom){
								x1 = event.getX();
								y1 = event.getY();
								eventConsumed = true;
								illegalTouch=false;
							}
							else {
								if (event.getX() >= menu.getBounds().left && event.getX() <= menu.getBounds().right && event.getY() >= menu.getBounds().top && event.getY() <= menu.getBounds().bottom) {
									illegalTouch = true;
									context.showMenu();
									eventConsumed = true;
								} else if(event.getX() >= bomb_bonus_drawable.getBounds().left && event.getX() <= bomb_bonus_drawable.getBounds().right && event.getY() >= bomb_bonus_drawable.getBounds().top && event.getY() <= bomb_bonus_drawable.getBounds().bottom){
									//bomb bonus was clicked;
									illegalTouch = true;
									// With no bombs left, the activity's purchase screen is shown
									// and the mode stays as it was. refresh redraws the badges
									// either way.
									if(context.getBomb_bonus_count()>0){
										mode=Constants.BOMB_BONUS_MODE;
									}else {
										context.showBuyBomb();
									}
									refresh();
									eventConsumed = true;
								}else if(event.getX() >= color_bonus_drawable.getBounds().left && event.getX() <= color_bonus_drawable.getBounds().right && event.getY() >= color_bonus_drawable.getBounds().top && event.getY() <= color_bonus_drawable.getBounds().bottom){
									//color bonus was clicked
									illegalTouch = true;
									if(context.getColorChooser_bonus_count()>0){
										mode=Constants.COLOR_BONUS_MODE;
										canBePicked=false;
									}else {
										context.showBuyColorChooser();
									}
									refresh();
									eventConsumed = true;
								} else {
									illegalTouch = true;
									eventConsumed = true;
								}
							}
						}
						else if((mode ==Constants.BOMB_BONUS_MODE || mode == Constants.COLOR_BONUS_MODE) && event.getX()>=cancel_bonus_drawable.getBounds().left && event.getX() <= cancel_bonus_drawable.getBounds().right  && event.getY()>=cancel_bonus_drawable.getBounds().top && event.getY()<=cancel_bonus_drawable.getBounds().bottom) {
							//cancel was clicked
							mode =Constants.GAME_MODE;
							// Setting illegalTouch keeps the release of this cancel press from
							// being read as a swipe once the mode is back to game.
							illegalTouch= true;
							refresh();
							eventConsumed = true;
						}


					}else {
						// A press during a swipe or fall is marked so its release does nothing.
						illegalTouch = true;
						eventConsumed = true;
					}
					// DOWN is always consumed; without that the view would not receive the
					// matching UP.
					eventConsumed = true;
					break;
				case MotionEvent.ACTION_UP:
					if(mode == Constants.GAME_MODE) {
						if (!swiping && !illegalTouch) {
							// swiping is set before direction is decided. A release with equal
							// deltas, such as a tap that did not move, starts no thread; the next
							// DOWN's updateSwiping clears the flag.
							swiping = true;
							x2 = event.getX();
							y2 = event.getY();
							//Horizontal
							if (Math.abs(x2 - x1) > Math.abs(y2 - y1)) {
								if (x2 > x1) {
									swipeToRight();
								} else {
									swipeToLeft();
								}
								eventConsumed = true;
							}
							//Vertical
							else if (Math.abs(x2 - x1) < Math.abs(y2 - y1)) {
								if (y2 > y1) {
									swipeDown();
								} else {
									swipeUp();
								}
								eventConsumed = true;
							}
						}else{
							eventConsumed = true;
						}
					}else if(mode == Constants.BOMB_BONUS_MODE) {
						if(event.getX(0) > grid[0][0].getBounds().left
								&& event.getX(0) < grid[gridSize - 1][gridSize - 1].getBounds().right
								&& event.getY(0) > grid[0][0].getBounds().top
								&& event.getY(0) < grid[gridSize - 1][gridSize - 1].getBounds().bottom) {
							// A release inside the grid's outer box but on an inner gap gives
							// (-1,-1). That yields an empty list, so nothing explodes and bomb
							// mode stays active.
							int[] coordinates = findGridCoordinate(event.getX(0), event.getY(0));
							explode(findCellsToBeExploded(coordinates[0],coordinates[1]));
						}
						refresh();
						eventConsumed=true;
					}
					else if(mode == Constants.COLOR_BONUS_MODE){
						if(canBePicked) {
							int i;
							for (i = 0; i < colorChooserShapeBounds.length; i++) {
								Rect thisShape = colorChooserShapeBounds[i];
								if (event.getX(0) >= thisShape.left && event.getX(0) <= thisShape.right && event.getY(0) >= thisShape.top && event.getY(0) <= thisShape.bottom) {
									break;
								}
							}
							// i equals the array length when no icon was hit, so nothing is
							// exploded; icon i maps to shape id i+1. A colour that is not on the
							// grid explodes nothing and leaves picking armed.
							if(i >=0 && i<=colorChooserShapeBounds.length-1){
								ArrayList<Cell> picked = findCellsToBeExploded(i+1);
								explode(picked);
								canBePicked = picked.isEmpty();
							}
							refresh();
							eventConsumed = true;
						}else {
							canBePicked = true;
							eventConsumed = true;
						}
					}
					eventConsumed = true;
					break;
			}
			// Returns true for every DOWN and UP; other actions are left to the base View.
			return (super.onTouchEvent(event) || eventConsumed);
		}

	/**
	 * Callable from any thread: updateUI runs on the caller's thread, and only the redraw is
	 * posted to the UI thread.
	 */
	private void refresh() {
		updateUI();
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				invalidate();
			}
		});
	}

	/**
	 * Clears the given cells at once and turns each into a falling Dot. It scores one point per
	 * cell with no combo factor, shows a popup for about 15×50 ms, and spends one bonus of the
	 * current mode. A worker then steps the dots until none remain, reseeds an emptied grid, and
	 * returns to game mode. An empty list changes nothing, not even the mode.
	 */
	private void explode(ArrayList<Cell> toBeExploded) {
		if(!toBeExploded.isEmpty()){
			isFalling = true;
			int multiplier = toBeExploded.size();
			playSound(sound_bomb_id);
			score+=multiplier;
			float[] xy = getPopupCenter();
			final PopupScore ps = new PopupScore(context,xy[0], xy[1], multiplier);
			ps_list.add(ps);
			new Thread(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < 15; i++) {
						ps.update();
						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						context.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								invalidate();
							}
						});
					}
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							resetPS(ps);
							invalidate();
						}
					});
				}
			}).start();


			fallingDots.clear();
			for (int i = 0; i < toBeExploded.size(); i++) {
				Cell cell = toBeExploded.get(i);
				Dot dot;
				// Cells right of the middle column (columns 4–6 for size 7) get a Dot flag of
				// true; the rest get false.
				if (cell.getColumn() > gridSize / 2)
					dot = new Dot(context, this, shapes[cell.getShapeId()], cell.getBounds(), grid[gridSize - 1][0].getBounds().bottom, true);
				else
					dot = new Dot(context, this, shapes[cell.getShapeId()], cell.getBounds(), grid[gridSize - 1][0].getBounds().bottom, false);
				fallingDots.add(dot);
				grid[cell.getRow()][cell.getColumn()].setShapeId(0);
			}

			if(mode == Constants.BOMB_BONUS_MODE)
				context.decrementBombCount();
			else if(mode == Constants.COLOR_BONUS_MODE){
				context.decrementColorChooserCount();
			}

			// Mode returns to game only after the fall ends; until then isFalling makes
			// onTouchEvent ignore presses.
			new Thread(new Runnable() {
				@Override
				public void run() {
					boolean falling;
					do {
						falling = updateBlocks();
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						context.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								invalidate();
							}
						});
					} while (falling);
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (is_empty_grid()) {
						initGrid();
					}
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							invalidate();
						}
					});
					isFalling = false;
					mode = Constants.GAME_MODE;
					connect(true);

				}
			}).start();
		}
	}

	/**
	 * Every cell whose shape equals the given id, scanned row by row; colour mode passes ids
	 * 1..numOfShapes.
	 */
	private ArrayList<Cell> findCellsToBeExploded(int i) {
		ArrayList<Cell> result = new ArrayList<>();
		for (int j = 0; j <grid.length; j++) {
			for (int k = 0; k < grid[j].length; k++) {
				if(grid[j][k].getShapeId() == i)
					result.add(grid[j][k]);
			}
		}
		return result;
	}

	/**
	 * Bomb pattern: the cell, up to two cells in each straight direction and the four diagonals,
	 * 13 at most. Empty cells are skipped, and a position outside the grid yields an empty list.
	 * At (0,0) only (0,0), (1,0), (2,0), (0,1), (0,2) and (1,1) can be picked.
	 */
	private ArrayList<Cell> findCellsToBeExploded(int row, int col) {
		ArrayList<Cell> result = new ArrayList<>();
		if(row<0 || row>=gridSize || col <0 || col>=gridSize){
			return result;
		}else {
			//add the cell itself
			if(grid[row][col].getShapeId() != 0)
				result.add(grid[row][col]);
			//add 2 top cells
			if(row-2>=0) {
				if (grid[row - 2][col].getShapeId() != 0)
					result.add(grid[row - 2][col]);
				if (grid[row - 1][col].getShapeId() != 0)
					result.add(grid[row - 1][col]);
			}
			else if(row-1>=0){
				if (grid[row - 1][col].getShapeId() != 0)
					result.add(grid[row - 1][col]);
			}
			//add 2 bottom cells
			if(row+2<gridSize) {

				if (grid[row + 2][col].getShapeId() != 0)
					result.add(grid[row + 2][col]);
				if (grid[row + 1][col].getShapeId() != 0)
					result.add(grid[row + 1][col]);

			}else if(row+1<gridSize) {
				if (grid[row + 1][col].getShapeId() != 0)
					result.add(grid[row + 1][col]);
			}
			//add 2 left cells
			if(col-2>=0) {

			 	if (grid[row][col-2].getShapeId() != 0)
					result.add(grid[row][col-2]);
				if (grid[row][col-1].getShapeId() != 0)
					result.add(grid[row][col-1]);

			}else if(col-1>=0) {
				if (grid[row][col-1].getShapeId() != 0)
					result.add(grid[row][col-1]);
			}
			//add 2 right cells
			if(col+2<gridSize) {

				if (grid[row][col+2].getShapeId() != 0)
					result.add(grid[row][col+2]);
				if (grid[row][col+1].getShapeId() != 0)
					result.add(grid[row][col+1]);

			}else if(col+1<gridSize) {
				if (grid[row][col+1].getShapeId() != 0)
					result.add(grid[row][col+1]);
			}
			//add 4 other cells around the clicked one
			if(row-1>=0 && col-1>=0){
				if (grid[row-1][col-1].getShapeId() != 0)
					result.add(grid[row-1][col-1]);
			}
			if(row-1>=0 && col+1<gridSize){
				if (grid[row-1][col+1].getShapeId() != 0)
					result.add(grid[row-1][col+1]);
			}
			if(row+1<gridSize && col-1>=0){
				if (grid[row+1][col-1].getShapeId() != 0)
					result.add(grid[row+1][col-1]);
			}
			if(row+1<gridSize && col+1<gridSize){
				if (grid[row+1][col+1].getShapeId() != 0)
					result.add(grid[row+1][col+1]);
			}
			return result;
		}
	}

	/**
	 * Returns the first cell whose rectangle holds the point, edges included, or (-1,-1) when the
	 * point is in a gap.
	 */
	private int[] findGridCoordinate(float x, float y) {
		for (int i = 0; i < grid.length; i++) {
			for (int j = 0; j < grid[i].length; j++) {
				Rect thisBounds = grid[i][j].getBounds();
				if(inbounds(thisBounds,x,y)){
					return new int[]{i,j};
				}
			}
		}
		return new int[]{-1,-1};
	}

	private boolean inbounds(Rect thisBounds, float x, float y) {
		return (x >= thisBounds.left&&x <= thisBounds.right&&y>= thisBounds.top&&y<=thisBounds.bottom);
	}


	/**
	 * Each pass compacts every row toward its rightmost tile, not toward the grid edge. On the
	 * first pass only, it also feeds the left array's shape into the freed slot. Row
	 * [A,_,B,_,_,_,_] becomes [L,A,B,_,_,_,_]: B stays at column 2, A moves 0→1, and L enters at
	 * column 0. After move2, passes repeat while check_smash_combos2 pops something, with combo
	 * rising each time.
	 */
	private void swipeToRight(){
		sr_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				boolean edges = true;
				int combo=1;
				while(true) {
					moving_cells.clear();
					int[] map = new int[gridSize];
					for (int i = 0; i < map.length; i++)
						map[i] = -1;
					for (int i = gridSize - 1; i >= 0; i--) {
						for (int j = 0; j < gridSize; j++) {
							grid[j][i].setMoving(false);
							if (map[j] == -1 && grid[j][i].getShapeId() != 0) {
								// map[j] holds the next free column to the left of the tiles kept
								// so far. It ends at -1 when the row is empty or full.
								map[j] = i - 1;//next position
							} else if (map[j] != -1 && grid[j][i].getShapeId() != 0) {
								if (i != map[j]) {
									moving_cells.add(new MovableCell(grid[j][i], grid[j][i].getShapeId(), j, i, j, map[j],grid[j][i].getBounds(),grid[j][map[j]].getBounds(),Constants.GRID,Constants.GRID,GameView.this));
									grid[j][i].setMoving(true);
								}
								map[j]--;
							}
						}
					}
					if(edges) {
						for (int i = 0; i < shape_array_left.length; i++) {
							int generated_shape = shape_array_left[i];
							// With map[i] at -1, column 0 is empty only when the whole row is
							// empty. In that case the left shape crosses the grid into the right
							// array; a full row takes nothing.
							if (map[i]!=-1) {
								moving_cells.add(new MovableCell(null, generated_shape, i, -1, i, map[i], bounds_left[i], grid[i][map[i]].getBounds(),Constants.LEFT,Constants.GRID,GameView.this));
							}
							else if (grid[i][0].getShapeId()==0) {
								// Integer.MAX_VALUE stands for "not a grid cell".
								moving_cells.add(new MovableCell(null, generated_shape, i, -1, i, Integer.MAX_VALUE, bounds_left[i], bounds_right[i],Constants.LEFT,Constants.RIGHT,GameView.this));
							}
						}
						if(!moving_cells.isEmpty())
							playSound(sound_click_id);
					}
					move2();
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							invalidate();
						}
					});
					if(check_smash_combos2(combo)) {
						combo++;
						// Later cascade passes only re-compact the grid; no new shapes enter from
						// the sides.
						edges = false;
					}
					else{
						// Swipe state is released only after the cascade ends, so a new swipe
						// cannot start in the middle of one; illegalTouch is left to the touch
						// that set it, so a press made during the cascade starts no swipe.
						swiping = false;
						connect(true);
						check_game();
						break;
					}
				}
			}
		});
		sr_thread.start();
	}

	/**
	 * Mirror of swipeToRight: rows compact toward their leftmost tile, and the right array feeds
	 * the freed slot on the first pass.
	 */
	private void swipeToLeft(){
		sl_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				int combo = 1;
				boolean edges= true;
				while(true) {
					moving_cells.clear();
					int[] map = new int[gridSize];
					for (int i = 0; i < map.length; i++)
						map[i] = -1;
					for (int i = 0; i < gridSize; i++) {
						for (int j = 0; j < gridSize; j++) {
							grid[j][i].setMoving(false);
							if (map[j] == -1 && grid[j][i].getShapeId() != 0) {
								map[j] = i + 1;//next position
							} else if (map[j] != -1 && grid[j][i].getShapeId() != 0) {
								if (i != map[j]) {
									moving_cells.add(new MovableCell(grid[j][i], grid[j][i].getShapeId(), j, i, j, map[j],grid[j][i].getBounds(),grid[j][map[j]].getBounds(),Constants.GRID,Constants.GRID,GameView.this));
									grid[j][i].setMoving(true);
								}
								map[j]++;
							}
						}
					}
					if(edges) {
						for (int i = 0; i < shape_array_right.length; i++) {
							int generated_shape = shape_array_right[i];
							// map[i] equals gridSize when the row has no free slot at its right
							// end, so no shape enters. It stays -1 only for an empty row, whose
							// right shape crosses into the left array.
							if (map[i] == gridSize) {
								continue;
							}
							if (map[i]!=-1) {
								moving_cells.add(new MovableCell(null, generated_shape, i, Integer.MAX_VALUE, i, map[i], bounds_right[i], grid[i][map[i]].getBounds(),Constants.RIGHT,Constants.GRID,GameView.this));
							}
							else {
								moving_cells.add(new MovableCell(null, generated_shape, i,Integer.MAX_VALUE, i, -1, bounds_right[i], bounds_left[i],Constants.RIGHT,Constants.LEFT,GameView.this));
							}
						}
						if(!moving_cells.isEmpty())
							playSound(sound_click_id);

					}
					move2();
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							invalidate();
						}
					});
					if(check_smash_combos2(combo)) {
						combo++;
						edges = false;
					}
					else {
						swiping = false;
						connect(true);
						check_game();
						break;
					}
				}
			}
		});
		sl_thread.start();
	}

	/**
	 * Mirror of swipeToRight along columns: each column compacts toward its bottom-most tile, and
	 * the top array feeds in from above.
	 */
	private void swipeDown(){
		sd_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				boolean edges = true;
				int combo =1;
				while(true) {
					moving_cells.clear();
					int[] map = new int[gridSize];
					for (int i = 0; i < map.length; i++)
						map[i] = -1;
					for (int i = gridSize - 1; i >= 0; --i) {
						for (int j = 0; j < gridSize; ++j) {
							grid[i][j].setMoving(false);
							if (map[j] == -1 && grid[i][j].getShapeId() != 0) {
								map[j]=i-1;                            //next position
							} else if (map[j] != -1 && grid[i][j].getShapeId() != 0) {
								if (i != map[j]) {
									moving_cells.add(new MovableCell(grid[i][j], grid[i][j].getShapeId(), i, j, map[j], j,grid[i][j].getBounds(),grid[map[j]][j].getBounds(),Constants.GRID,Constants.GRID,GameView.this));
									grid[i][j].setMoving(true);
								}
								map[j]--;
							}
						}
					}
					if(edges) {
						for (int i = 0; i < shape_array_top.length; i++) {
							int generated_shape = shape_array_top[i];
							if (map[i]!=-1) {
								moving_cells.add(new MovableCell(null, generated_shape, -1, i, map[i], i, bounds_top[i], grid[map[i]][i].getBounds(),Constants.TOP,Constants.GRID,GameView.this));
							}
							else if (grid[0][i].getShapeId()==0)  {
								moving_cells.add(new MovableCell(null, generated_shape, -1, i, Integer.MAX_VALUE, i, bounds_top[i], bounds_bottom[i],Constants.TOP,Constants.BOTTOM,GameView.this));
							}
						}
						if(!moving_cells.isEmpty())
							playSound(sound_click_id);
					}
					move2();
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							invalidate();
						}
					});

					if(check_smash_combos2(combo)) {
						combo++;
						edges = false;
					}
					else {
						swiping = false;
						connect(true);
						check_game();
						break;
					}
				}
			}
		});
		sd_thread.start();
	}

	/**
	 * Mirror of swipeToLeft along columns: each column compacts toward its top-most tile, and the
	 * bottom array feeds in from below. A gridSize mark means the column is full and an empty
	 * column passes its shape to the top array.
	 */
	private void swipeUp() {
		su_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				boolean edges=true;
				int combo= 1;
				while(true) {
					moving_cells.clear();
					int[] map = new int[gridSize];
					for (int i = 0; i < map.length; i++)
						map[i] = -1;
					for (int i = 0; i < gridSize; ++i) {
						for (int j = 0; j < gridSize; ++j) {
							grid[i][j].setMoving(false);
							if (map[j] == -1 && grid[i][j].getShapeId() != 0) {
								map[j] = i +1;                            //next position
							} else if (map[j] != -1 && grid[i][j].getShapeId() != 0) {
								if (i != map[j]) {
									moving_cells.add(new MovableCell(grid[i][j], grid[i][j].getShapeId(), i, j, map[j], j,grid[i][j].getBounds(),grid[map[j]][j].getBounds(),Constants.GRID,Constants.GRID,GameView.this));
									grid[i][j].setMoving(true);
								}
								map[j]++;
							}
						}
					}

					if(edges) {
						for (int i = 0; i < shape_array_bottom.length; i++) {
							int generated_shape = shape_array_bottom[i];
							if (map[i] == gridSize) {
								continue;
							}
							if (map[i]!=-1) {
								moving_cells.add(new MovableCell(null, generated_shape, Integer.MAX_VALUE, i, map[i], i, bounds_bottom[i], grid[map[i]][i].getBounds(),Constants.BOTTOM,Constants.GRID,GameView.this));
							}
							else {
								moving_cells.add(new MovableCell(null, generated_shape, Integer.MAX_VALUE, i, -1, i, bounds_bottom[i], bounds_top[i],Constants.BOTTOM,Constants.TOP,GameView.this));
							}
						}
						if(!moving_cells.isEmpty())
							playSound(sound_click_id);
					}
					move2();
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							invalidate();
						}
					});
					if(check_smash_combos2(combo)) {
						combo++;
						edges = false;
					}
					else {
						swiping = false;
						connect(true);
						check_game();
						break;
					}
				}
			}
		});
		su_thread.start();
	}

	/**
	 * Synchronized with updateBlocks, so moves and falls never step at the same time. On its first
	 * visit each cell clears its source. Every pass then advances unfinished cells and writes
	 * finished ones into their destination, rewriting them harmlessly until all are done. Each
	 * pass sleeps 10 ms and requests a redraw. An empty list finishes after one pass. Components
	 * are rebuilt from the final grid at the end.
	 */
	synchronized void move2(){
		isMoving=true;
		boolean couldBeUpdated= false;
		while(!couldBeUpdated){
			couldBeUpdated= true;
			for(int i=0; i<moving_cells.size();++i){
				MovableCell mc = moving_cells.get(i);
				if(mc.init){
					// A side array source gets a new random shape at once.
					switch (mc.fromPlace){
						case Constants.GRID:
							grid[mc.from_row][mc.from_col].setShapeId(0);
							break;
						case Constants.LEFT:
							shape_array_left[mc.from_row] = generateRandomShape();
							break;
						case Constants.TOP:
							shape_array_top[mc.from_col] = generateRandomShape();
							break;
						case Constants.RIGHT:
							shape_array_right[mc.from_row] = generateRandomShape();
							break;
						case Constants.BOTTOM:
							shape_array_bottom[mc.from_col] = generateRandomShape();
							break;
					}
					mc.init = false;
				}
				if(!mc.isDoneMoving()){
					couldBeUpdated=false;
					mc.update();
				} else {
					switch (mc.toPlace){
						case Constants.GRID:
							grid[mc.to_row][mc.to_col].setShapeId(mc.shapeId);
							break;
						case Constants.LEFT:
							shape_array_left[mc.to_row] = mc.shapeId;
							break;
						case Constants.TOP:
							shape_array_top[mc.to_col] = mc.shapeId;
							break;
						case Constants.RIGHT:
							shape_array_right[mc.to_row] = mc.shapeId;
							break;
						case Constants.BOTTOM:
							shape_array_bottom[mc.to_col] = mc.shapeId;
							break;
					}
				}
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					invalidate();
				}
			});

		}
		isMoving=false;
		graph= new Graph(grid);
		connected_components=graph.bfs();
		connect(true);
	}

	/**
	 * Empties every component of three or more cells and turns its cells into Dots. It returns
	 * false when nothing popped. Otherwise it scores dots×combo, so 4 cells on the second cascade
	 * earn 8. It then blocks the calling swipe thread until all dots have fallen. Components are
	 * not rebuilt here; the next pass's move2 rebuilds them.
	 */
	boolean check_smash_combos2(int combo) {
		fallingDots.clear();
		for(int i=0;i<connected_components.size();++i){
			ArrayList<Node> component = connected_components.get(i);
			if(component.size()>=3){
				for(int j=0;j<component.size();++j){
					Node node = component.get(j);
					int row= node.getRow();
					int column = node.getCol();
					Dot dot;
					if(column>gridSize/2)
						dot= new Dot(context,this,shapes[node.getData()],grid[row][column].getBounds(),grid[gridSize-1][0].getBounds().bottom, true);
					else
						dot= new Dot(context,this,shapes[node.getData()],grid[row][column].getBounds(),grid[gridSize-1][0].getBounds().bottom, false);
					grid[row][column].setShapeId(0);
					fallingDots.add(dot);
				}
			}
		}
		if(fallingDots.isEmpty())
			return false;
		isFalling= true;
		int multiplier = fallingDots.size()*combo;
		playSound(sound_point_id);
		score+=multiplier;
		float[] xy = getPopupCenter();
		final PopupScore ps = new PopupScore(context,xy[0],xy[1], multiplier);
		// ps_list is drawn and cleared on the UI thread, so this worker adds to it there too
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ps_list.add(ps);
			}
		});
		// The popup moves for 15 steps of 50 ms and is then removed on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				for(int i=0;i<15;++i){
					ps.update();
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							invalidate();
						}
					});
				}
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						resetPS(ps);
						invalidate();
					}
				});
			}
		}).start();
		boolean falling;
		do {
			falling= updateBlocks();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					invalidate();
				}
			});
		}while(falling);
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				invalidate();
			}
		});
		isFalling= false;
		return true;
	}
	/**
	 * Popups start at the horizontal centre of the score box, on its bottom edge.
	 */
	private float[] getPopupCenter() {
		return new float[]{score_rectangle.centerX(), score_rectangle.bottom};
	}

	/**
	 * Walks backward, so removing index i never skips a dot. It returns true whenever the list was
	 * non-empty on entry, so callers make one extra pass after the last removal. It returns false
	 * on an empty list or a stale index.
	 */
	private synchronized boolean updateBlocks(){
		try {
			if (!fallingDots.isEmpty()) {
				for (int i = fallingDots.size() - 1; i >= 0; --i) {
					Dot thisDot = fallingDots.get(i);
					if (thisDot.active)
						thisDot.update2();
					else {
						synchronized (mutex) {
							fallingDots.remove(i);
						}
					}
				}
				return true;
			} else
				return false;
		}
		catch (IndexOutOfBoundsException e){
			Log.e("SWIPEPOP", "INDEX OUT OF BOUNDS");
			return false;
		}
	}


	/**
	 * Clears every cell's moving and neighbour flags, then, when value is true, marks a right or
	 * bottom neighbour wherever two adjacent cells share the same non-zero shape. Only right and
	 * bottom are set, so each pair is marked once. Callable from worker threads; only the redraw
	 * is posted.
	 */
	private void connect(boolean value) {
		for(int i=0;i<gridSize;++i){
			for(int j=0;j<gridSize;++j){
				grid[i][j].setMoving(false);
				grid[i][j].resetNeighborhood();
				if(value) {
					if(grid[i][j].getShapeId()!=0){
						if(j<=gridSize-2) {
							if (grid[i][j].getShapeId() == grid[i][j + 1].getShapeId()) {
								grid[i][j].setRightNeighbor(true);
							}
						}
						if(i<=gridSize-2) {
							if (grid[i][j].getShapeId() == grid[i + 1][j].getShapeId()) {
								grid[i][j].setBottomNeighbor(true);
							}
						}
					}
				}
			}
		}
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				invalidate();
			}
		});
	}

	/**
	 * Shape images indexed by shape id, with 0 being the empty image.
	 */
	public Drawable[] getShapes(){return shapes;}

	public Drawable[] getGapDrawable(){
		return gap_fills;
	}

	public int getInnerGap() {
		return inner_gap;
	}

	/**
	 * Runs on the UI thread, the same thread that draws ps_list.
	 */
	private void resetPS(PopupScore ps) {
		ps_list.remove(ps);
	}


	/**
	 * Raises best_score whenever the current score passes it. Padding is 25/900 of the width (30
	 * px at 1080). The score starts at 9% of the width and shrinks by 2 px until it fits the score
	 * box with that padding. Coin and best-score texts follow their icons, offset by 30% of an
	 * icon width, with the baseline halfway between the icon centre and its bottom.
	 */
	private void drawScore(Canvas canvas) {
		if(score>best_score)
			best_score = score;
		float padding = (25f/900f)*display_width;
		painttxt.setColor(Color.rgb(92,86,120));
		int text_size = (int) (0.09 * display_width);
		painttxt.setTextSize(text_size);
		String text = ""+score;
		String text2 = ""+best_score;
		Rect rect = new Rect();
		painttxt.getTextBounds(text, 0, text.length(), rect);
		int text_width = rect.width();
		int text_height = rect.height();
		painttxt.getTextBounds(text2, 0, text2.length(), rect);
		while (score_rectangle.width() <= text_width + 2*padding) {
			text_size -= 2;
			painttxt.setTextSize(text_size);
			painttxt.getTextBounds(text, 0, text.length(), rect);
			text_width = rect.width();
			text_height = rect.height();
		}
		painttxt.setTypeface(font_idroid);
		int x = (score_rectangle.centerX() - text_width/2);
		int y = (score_rectangle.centerY() + text_height/2);
		canvas.drawText(text, x, y, painttxt);
		text = ""+context.gameCoins;
		// Coin totals longer than six digits lose 2 px of size per extra digit, so 8 digits draw
		// at coin_text_size-4.
		if(text.length()>6){
			painttxt.setTextSize(coin_text_size-((text.length()-6)*2));
		}else{
			painttxt.setTextSize(coin_text_size);
		}
		float coin_text_x =  coin_drawable.getBounds().right +0.3f*coin_drawable.getBounds().width();
		int coin_text_y =  (int)((coin_drawable.getBounds().centerY()+coin_drawable.getBounds().bottom)/2f);
		canvas.drawText(text,coin_text_x,coin_text_y,painttxt);

		float cup_text_x =  cup_drawable.getBounds().right +0.3f*cup_drawable.getBounds().width();
		int cup_text_y =  (int)((cup_drawable.getBounds().centerY()+cup_drawable.getBounds().bottom)/2f);
		text2 = ""+best_score;
		canvas.drawText(text2,cup_text_x,cup_text_y,painttxt);

	}

	/**
	 * Runs at the end of every swipe cascade. A grid with no empty cell ends the game and reports
	 * the score; an all-empty grid is reseeded.
	 */
	private void check_game() {
		if(is_full_grid()) {
			context.submitScore(score);
			context.showGameOverDialog(score);
		}else if(is_empty_grid())
			initGrid();
	}

	/**
	 * Full means no cell holds 0; is_empty_grid is the reverse, with every cell at 0.
	 */
	private boolean is_full_grid() {
		for(int i=0;i<grid.length;++i){
			for(int j=0;j<grid[i].length;++j){
				if(grid[i][j].getShapeId()==0)
					return false;
			}
		}
		return true;
	}

	private boolean is_empty_grid() {
		for(int i=0;i<grid.length;++i){
			for(int j=0;j<grid[i].length;++j){
				if(grid[i][j].getShapeId()!=0)
					return false;
			}
		}
		return true;
	}

	/**
	 * Rebuilds theme-dependent images from the activity's light setting and bonus counts, then
	 * positions them. It needs bottom_rect, connector_bounds and the grid already laid out. A
	 * badge is the plus image at count 0 and the red rectangle otherwise, since drawBonus draws
	 * the number only then.
	 */
	public void updateUI() {
		coin_text_size = Math.round(display_width * 0.03333333333333333);
		int bomb_bonus_count = context.getBomb_bonus_count();
		int color_bonus_count = context.getColorChooser_bonus_count();
		setTop(context);
		if (!context.isLightOn()) {
			setBackgroundColor(Color.rgb(30, 30, 30));
			bomb_bonus_drawable = MMUtils.getDrawable(context, R.mipmap.bomb_bonus_loff);
			color_bonus_drawable = MMUtils.getDrawable(context, R.mipmap.color_chooser_loff);
			cancel_bonus_drawable = MMUtils.getDrawable(context, R.mipmap.cancel_loff);
			if(bomb_bonus_count == 0)
				bomb_bonus_count_drawable = MMUtils.getDrawable(context, R.mipmap.bonus_plus_loff);
			else
				bomb_bonus_count_drawable = MMUtils.getDrawable(context, R.drawable.red_gradient_rect);

			if(color_bonus_count == 0)
				color_bonus_count_drawable = MMUtils.getDrawable(context, R.mipmap.bonus_plus_loff);
			else
				color_bonus_count_drawable = MMUtils.getDrawable(context, R.drawable.red_gradient_rect);
		}
		else {
			setBackgroundColor(Color.rgb(240, 240, 240));
			bomb_bonus_drawable = MMUtils.getDrawable(context, R.mipmap.bomb_bonus_lon);
			color_bonus_drawable = MMUtils.getDrawable(context, R.mipmap.color_chooser_lon);
			cancel_bonus_drawable = MMUtils.getDrawable(context, R.mipmap.cancel_lon);
			if(bomb_bonus_count == 0)
				bomb_bonus_count_drawable = MMUtils.getDrawable(context, R.mipmap.bonus_plus_lon);
			else
				bomb_bonus_count_drawable = MMUtils.getDrawable(context, R.drawable.red_gradient_rect);
			if(color_bonus_count == 0)
				color_bonus_count_drawable = MMUtils.getDrawable(context, R.mipmap.bonus_plus_lon);
			else
				color_bonus_count_drawable = MMUtils.getDrawable(context, R.drawable.red_gradient_rect);
		}

		// Bonus icons are squares 79% of the bottom panel's height; badges take 23% of that at the
		// icon's bottom-right. A 100 px panel gives 79 px icons and 18 px badges.
		int cancel_height = Math.round(bottom_rect.getBounds().height()*0.79f);
		int bonus_plus_width = Math.round(cancel_height*0.23f);


		bomb_bonus_drawable.setBounds(connector_bounds[0].centerX()-cancel_height/2, bottom_rect.getBounds().centerY()-cancel_height/2, connector_bounds[0].centerX()+cancel_height/2, bottom_rect.getBounds().centerY() + cancel_height / 2);
		bomb_bonus_count_drawable.setBounds(bomb_bonus_drawable.getBounds().right-bonus_plus_width,bomb_bonus_drawable.getBounds().bottom-bonus_plus_width,bomb_bonus_drawable.getBounds().right, bomb_bonus_drawable.getBounds().bottom);
		color_bonus_drawable.setBounds(connector_bounds[1].centerX()-cancel_height/2, bottom_rect.getBounds().centerY()-cancel_height/2, connector_bounds[1].centerX()+cancel_height/2, bottom_rect.getBounds().centerY() + cancel_height / 2);
		color_bonus_count_drawable.setBounds(color_bonus_drawable.getBounds().right-bonus_plus_width,color_bonus_drawable.getBounds().bottom-bonus_plus_width,color_bonus_drawable.getBounds().right, color_bonus_drawable.getBounds().bottom);
		// The cancel icon is centred on the grid's left edge, inside the bottom panel.
		cancel_bonus_drawable.setBounds(grid[0][0].getBounds().left-cancel_height/2,bottom_rect.getBounds().centerY()-cancel_height/2,grid[0][0].getBounds().left+cancel_height/2, bottom_rect.getBounds().centerY()+cancel_height/2);
		coin_drawable = MMUtils.getDrawable(context, R.mipmap.coins);
		cup_drawable = MMUtils.getDrawable(context, R.mipmap.cup);

		Rect rect = new Rect();
		painttxt.setTextSize(coin_text_size);
		// Coin and cup icons are 28% of top_rect's height. They sit far enough from the right edge
		// to leave room for a seven-digit number, the coin near the bottom and the cup near the
		// top, each inset by two thirds of an outer gap.
		int icon_size = (int)(0.28f * top_rect.getBounds().height());
		painttxt.getTextBounds("9999999", 0, "9999999".length(), rect);
		int text_width = rect.width();
		int gap = (int) Math.round(outer_gap/1.5);

		coin_drawable.setBounds(top_rect.getBounds().right-2*outer_gap-(text_width+icon_size), top_rect.getBounds().bottom-gap- icon_size, top_rect.getBounds().right-2*outer_gap-(text_width+icon_size) + icon_size, top_rect.getBounds().bottom-gap);
		cup_drawable.setBounds(top_rect.getBounds().right-2*outer_gap-(text_width+icon_size), top_rect.getBounds().top + gap, top_rect.getBounds().right-2*outer_gap-(text_width+icon_size) + icon_size, top_rect.getBounds().top + icon_size+gap);
	}

	/**
	 * Derives swiping only from the four swipe threads: true while any is alive, false when none
	 * exists or all have ended. Each call logs its result at error level.
	 */
	private void updateSwiping() {
		if(su_thread == null && sd_thread == null && sr_thread == null && sl_thread == null){
			swiping = false;
			Log.e("SWIPEPOP","All Thread are null");
		} else if ((su_thread != null && su_thread.isAlive()) || (sd_thread != null && sd_thread.isAlive()) || (sl_thread != null && sl_thread.isAlive()) || (sr_thread != null && sr_thread.isAlive())) {
			swiping = true;
			Log.e("SWIPEPOP", "At least one thread is Alive");
		}else {
			swiping = false;
			Log.e("SWIPEPOP", "All threads are dead");
		}
	}

}
