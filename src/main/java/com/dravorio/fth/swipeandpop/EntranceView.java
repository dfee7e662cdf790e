/*
 * Draws the entrance screen as three stacked panels: a title panel, a two-choice panel and a
 * four-choice panel. A tap in one half or one quarter of a panel becomes a call on the hosting
 * MainActivity. All sizes and positions are computed once in init from the display size, and the
 * panels are laid out top, middle, bottom, because each panel is placed below the bounds set by
 * the one before. onDraw only replays those cached coordinates, and onTouchEvent hit-tests against
 * the same drawable bounds. One shared instance is handed out by getInstance and dropped by
 * killInstance.
 */
package com.dravorio.fth.swipeandpop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * Basic view class to draw everything for main activity
 */
public class EntranceView extends View {
        //region Variables
    // The main activity
    MainActivity context;
        // Top title section
    Drawable top_section;
    String title;
    int title_x;
    int title_y;
    String subtitle;
    int subtitle_x;
    int subtitle_y;
        // Middle section
    Drawable middle_section;
    /**
     * Endpoints as {startX, startY, endX, endY}, filled by designMiddleSection and passed in that
     * order to Canvas.drawLine.
     */
    int[] middle_section_vertical_divider = new int[4];
    String str_new_game_p1;
    String str_new_game_p2;
    String str_high_scores_p1;
    String str_high_scores_p2;
    int str_new_game_p1_x;
    int str_new_game_p1_y;
    int str_new_game_p2_x;
    int str_new_game_p2_y;
    int str_high_scores_p1_x;
    int str_high_scores_p1_y;
    int str_high_scores_p2_x;
    int str_high_scores_p2_y;
        // Bottom section
    Drawable bottom_section;
    /**
     * Same {startX, startY, endX, endY} layout; one vertical line and two horizontal half-lines
     * together cut the bottom panel into four cells.
     */
    int[] bottom_section_vertical_divider = new int[4];
    int[] bottom_section_h_left_divider = new int[4];
    int[] bottom_section_h_right_divider = new int[4];
    String str_how_to_play;
    int str_howtoplay_x;
    int str_howtoplay_y;
    String str_more_games;
    int str_moregames_x;
    int str_moregames_y;
    String str_like;
    int str_like_x;
    int str_like_y;
    String str_login;
    int str_login_x;
    int str_login_y;
    String str_logout;
    int str_logout_x;
    int str_logout_y;
        // Parameters
    float bar_height_px = 15.0f;
    int section_height;
    /**
     * Ninety percent of display_height; the three panels and their gaps are fitted into this
     * height.
     */
    int usable_height;
    int display_height;
    int display_width;
    int left_offset;
    int top_offset;
    int vertical_gap;
        // Painters
    Paint painter_title = new Paint();
    Paint painter_subtitle = new Paint();
    Paint painter_new_game = new Paint();
    Paint painter_high_scores = new Paint();
    Paint painter_vertical_divider = new Paint();
    Paint painter_bottom_text = new Paint();

        // Singleton
    private static EntranceView instance = null;
    //endregion

    //region Init
                                /**Constructor*/
    public EntranceView(Context context) {
        super(context);
        init(context);
    }

                                /**Initialization*/
    private void init(Context context) {
        // The cast requires the hosting context to be a MainActivity; this reference later
        // supplies sign-in state, light mode, UI-thread posting and the tap actions.
        this.context = (MainActivity)context;

        // Find out the width and height of the screen
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The layout is derived only from this display size and is computed only from the
        // constructor, so it is not redone if the view is later resized.
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        display_width = size.x;
        display_height = size.y;
        usable_height = Math.round(display_height * 0.9f);

        // The left offset of the section
        left_offset = (int)(0.02 * display_width);
        // The vertical gap between top and bottom is consistent
        vertical_gap = Math.round(bar_height_px / 1280.00f * display_height);
        // Worked example for a 1280-pixel-tall display: usable_height is 1152, vertical_gap is
        // round(15 / 1280 * 1280) = 15, and section_height is (1152 - 8 * 15) / 3 = 344. The
        // panels then span 30..374, 389..733 and 748..1092, so the last panel ends four gaps above
        // usable_height.
        top_offset = vertical_gap;
        // Height for each section
        section_height = (usable_height - vertical_gap * 2 * 4) / 3;

        // Get the strings from resources
        title = context.getResources().getString(R.string.str_app_name_upper
        );
        // The labels are read once here; the design methods measure these exact strings, so text
        // changed after init would be drawn at positions measured for the old text.
        subtitle = context.getResources().getString(R.string.sub_title);
        str_new_game_p1 = context.getResources().getString(R.string.str_new_game_p1);
        str_new_game_p2 = context.getResources().getString(R.string.str_new_game_p2);
        str_high_scores_p1 = context.getResources().getString(R.string.str_high_score_p1);
        str_high_scores_p2 = context.getResources().getString(R.string.str_high_scores_p2);
        str_how_to_play = context.getResources().getString(R.string.str_tutorial);
        str_like = context.getResources().getString(R.string.str_like);
        str_login = context.getResources().getString(R.string.sign_in);
        str_logout = context.getResources().getString(R.string.sign_out);
        str_more_games = context.getResources().getString(R.string.more_games);

        // Three sections
        designTopSection();
        // Order matters: the middle panel is placed from top_section's bottom, and
        // designBottomSection reads both middle_section's bottom and top_section's width.
        designMiddleSection();
        designBottomSection();
        // Refresh to Invalidate and reset whole view
        refresh();
    }

    /**
     * Places the top panel two gaps below the top of the view. The title is sized against the band
     * above the panel's quarter-height line, and the subtitle is centred on its three-quarter
     * line.
     */
    private void designTopSection() {
        // Initialize the background for top section
        top_section = MMUtils.getDrawable(context, R.drawable.top_section);
        top_section.setBounds(left_offset, vertical_gap * 2,
                display_width - left_offset, vertical_gap * 2 + section_height);

        // Find out the title and subtitles
        painter_title.setColor(ContextCompat.getColor(context, R.color.entrance_text_color));
        // Starting sizes are fractions of the display height, e.g. 90 px for the title and 70 px
        // for the subtitle on a 1280-pixel-tall screen; the loops below can only shrink them.
        painter_title.setTextSize(display_height * 0.0703125f);
        painter_subtitle.setColor(ContextCompat.getColor(context, R.color.entrance_text_color));
        painter_subtitle.setTextSize(display_height * 0.0546875f);

        // Title
        // Middle point
        int mid1 = (top_section.getBounds().top + top_section.getBounds().centerY()) / 2;
        // mid1 and mid2 are the quarter and three-quarter heights of the panel; with bounds
        // 30..374 and centre 202 they come out as 116 and 288.
        int mid2 = (top_section.getBounds().bottom + top_section.getBounds().centerY()) / 2;

        // Title begin
        Rect bounds = new Rect();
        painter_title.getTextBounds(title, 0, title.length(), bounds);
        int width = bounds.width();
        int height = bounds.height();
        // Calculate whether the text size is too big
        int maxH = Math.round((mid1 - top_section.getBounds().top) * 0.9f);
        // The title must stay under 90% of the band from the panel top to mid1 and under 80% of
        // the panel width; an 86 px band gives a height limit of round(77.4) = 77.
        int maxW = (int)(top_section.getBounds().width() * 0.8f);
        // Each pass lowers the size by 4 px and measures again; both tests use >=, so text that
        // exactly meets a limit still shrinks once more.
        while (width >= maxW || height >= maxH) {
            // Shrink font size
            painter_title.setTextSize(painter_title.getTextSize() - 4.0f);
            // Get bounds again
            painter_title.getTextBounds(title, 0, title.length(), bounds);
            width = bounds.width();
            height = bounds.height();
        }

        // Initialize position
        title_x = top_section.getBounds().centerX() - width / 2;
        // drawText positions text by its baseline, so mid1 plus the measured height puts the title
        // just below the quarter line; subtracting half the width from centerX centres it
        // horizontally.
        title_y = mid1 + height;

        // Title end

        // Subtitle begin
        painter_subtitle.getTextBounds(subtitle, 0, subtitle.length(), bounds);
        // The shared Rect now holds the subtitle's measurement, replacing the title's.
        width = bounds.width();
        height = bounds.height();
        // Calculate whether the text size is too big
        maxH = Math.round((top_section.getBounds().bottom - mid2) * 0.9f);
        // The subtitle's height limit comes from the band between mid2 and the panel bottom, not
        // from the band used for the title.
        maxW = (int)(top_section.getBounds().width() * 0.8f);
        while (width >= maxW || height >= maxH) {
            // Shrink font size
            painter_subtitle.setTextSize(painter_subtitle.getTextSize() - 4.0f);
            // Get bounds again
            painter_subtitle.getTextBounds(subtitle, 0, subtitle.length(), bounds);
            width = bounds.width();
            height = bounds.height();
        }

        // Initialize position
        subtitle_x = top_section.getBounds().centerX() - width / 2;
        // A baseline half the text height below mid2 puts the subtitle's vertical middle on the
        // three-quarter line.
        subtitle_y = mid2 + height / 2;
        // Subtitle end
    }

    /**
     * Places the middle panel one gap below the top panel, with a dashed divider down its centre.
     * The new-game label goes in the left half and the high-scores label in the right half, each
     * set as two lines.
     */
    private void designMiddleSection() {
        // Initialize the background for middle section
        middle_section = MMUtils.getDrawable(context, R.drawable.middle_section);
        middle_section.setBounds(left_offset, top_section.getBounds().bottom + vertical_gap,
                display_width - left_offset, top_section.getBounds().bottom + vertical_gap + section_height);

        // Deduct percentage from a certain height as the vertical divier between texts
        int percentage = Math.round(section_height * 0.1f);

        // Paints start
        painter_vertical_divider.setColor(ContextCompat.getColor(context, R.color.Background));
        painter_vertical_divider.setStyle(Paint.Style.STROKE);
        painter_vertical_divider.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
        painter_vertical_divider.setStrokeWidth(2.0f);
        middle_section_vertical_divider[0] = middle_section.getBounds().centerX();
        middle_section_vertical_divider[1] = middle_section.getBounds().top + percentage;
        middle_section_vertical_divider[2] = middle_section.getBounds().centerX();
        middle_section_vertical_divider[3] = middle_section.getBounds().bottom - percentage;

        // Paint of new game and high scores
        painter_new_game.setColor(ContextCompat.getColor(context, R.color.entrance_text_color));
        // Both middle labels start at the same size, 65 px on a 1280-pixel-tall screen; unlike the
        // top and bottom panels, there is no shrink loop here.
        painter_new_game.setTextSize(display_height * 0.05078125f);

        painter_high_scores.setColor(ContextCompat.getColor(context, R.color.entrance_text_color));
        painter_high_scores.setTextSize(display_height * 0.05078125f);

        // Initialize new game position
        int x;
        int y;
        Rect bounds = new Rect();

            // str_new_game_p1
        painter_new_game.getTextBounds(str_new_game_p1, 0, str_new_game_p1.length(), bounds);
        x = bounds.width();
        y = bounds.height();
        // (left + centerX - width) / 2 centres the text on the midpoint of the left half. With
        // left 14, centre 360 and width 200 it gives 87, so the text spans 87..287 around the
        // midpoint 187.
        str_new_game_p1_x = (middle_section.getBounds().left + middle_section.getBounds().centerX() - x) / 2;
        // y / 3 * 1 uses integer division, so a 46 px tall label is raised 15 px: the first line's
        // baseline sits a third of its height above centerY.
        str_new_game_p1_y = middle_section.getBounds().centerY() - y / 3 * 1;

            // str_new_game_p2
        painter_new_game.getTextBounds(str_new_game_p2, 0, str_new_game_p2.length(), bounds);
        x = bounds.width();
        y = bounds.height();
        str_new_game_p2_x = (middle_section.getBounds().left + middle_section.getBounds().centerX() - x) / 2;
        // The second line's baseline is one full text height below centerY, so the two lines
        // straddle the panel's centre.
        str_new_game_p2_y = middle_section.getBounds().centerY() + y;

        // Initialize high scores position
            // str_high_scores_p1
        painter_high_scores.getTextBounds(str_high_scores_p1, 0, str_high_scores_p1.length(), bounds);
        x = bounds.width();
        y = bounds.height();
        // Same centring formula, using the midpoint of centerX and right so the label sits in the
        // right half.
        str_high_scores_p1_x = (middle_section.getBounds().right + middle_section.getBounds().centerX() - x) / 2;
        str_high_scores_p1_y = middle_section.getBounds().centerY() - y / 3 * 1;

            // str_high_scores_p2
        painter_high_scores.getTextBounds(str_high_scores_p2, 0, str_high_scores_p2.length(), bounds);
        x = bounds.width();
        y = bounds.height();
        str_high_scores_p2_x = (middle_section.getBounds().right + middle_section.getBounds().centerX() - x) / 2;
        // Taking the larger of the two y values keeps the high-scores second line on or below the
        // new-game second line, whichever label measures taller.
        str_high_scores_p2_y = Math.max(str_new_game_p2_y, middle_section.getBounds().centerY() + y);
        // Paints end
    }

    /**
     * Places the bottom panel one gap below the middle panel and cuts it into four cells with
     * dividers. One shared font is shrunk until the widest label fits a cell. Tutorial goes
     * top-left, like bottom-left, sign in or sign out top-right, and more games bottom-right.
     */
    private void designBottomSection() {
        // Initialize the background for bottom section
        bottom_section = MMUtils.getDrawable(context, R.drawable.bottom_section);
        bottom_section.setBounds(left_offset, middle_section.getBounds().bottom + vertical_gap,
                display_width - left_offset, middle_section.getBounds().bottom + vertical_gap + section_height);

        // Deduct percentage from a certain height as the vertical divier between texts
        int percentage = Math.round(section_height * 0.1f);

        // Initialize three section dividers
            // Paint of vertical divider
        bottom_section_vertical_divider[0] = bottom_section.getBounds().centerX();
        bottom_section_vertical_divider[1] = bottom_section.getBounds().top + percentage;
        bottom_section_vertical_divider[2] = bottom_section.getBounds().centerX();
        bottom_section_vertical_divider[3] = bottom_section.getBounds().bottom - percentage;
            // Paint of left horizontal divider
        bottom_section_h_left_divider[0] = bottom_section.getBounds().left + percentage;
        bottom_section_h_left_divider[1] = bottom_section.getBounds().centerY();
        bottom_section_h_left_divider[2] = bottom_section.getBounds().centerX() - percentage;
        bottom_section_h_left_divider[3] = bottom_section.getBounds().centerY();
            // Paint of right horizontal divider
        bottom_section_h_right_divider[0] = bottom_section.getBounds().centerX() + percentage;
        bottom_section_h_right_divider[1] = bottom_section.getBounds().centerY();
        bottom_section_h_right_divider[2] = bottom_section.getBounds().right - percentage;
        bottom_section_h_right_divider[3] = bottom_section.getBounds().centerY();

        // Initialize bottom text paint
        // Paint of height and width
        painter_bottom_text.setColor(ContextCompat.getColor(context, R.color.entrance_text_color));
        // The start size is 55 px on a 1280-pixel-tall screen, before the fit loop below.
        painter_bottom_text.setTextSize(display_height * 0.04296875f);

        Rect bounds = new Rect();
        // Get the longest string
        String str_longest_str = getLongestString(str_how_to_play, str_like, str_login, str_logout,
                                                    str_more_games);
        // Only the widest label, chosen at the starting size, is measured in the loop below; a
        // label that is narrower but taller is not checked against the height limit.
        painter_bottom_text.getTextBounds(str_longest_str, 0, str_longest_str.length(), bounds);
        // Initialize to the length of the bounds
        int str_width = bounds.width();
        int str_height = bounds.height();

        // Container for the string to fit
        int container_height = (int)(section_height * 0.45f);
        // The top panel's width equals this panel's width, since all three panels share the same
        // left and right edges. With a 692 px panel and section_height 344, a label must stay
        // under 276 px wide and 154 px high.
        int container_width = (int)(top_section.getBounds().width() * 0.4f);

        // Shrink font size until the longest string fits
        while(str_width >= container_width || str_height >= container_height) {
            painter_bottom_text.setTextSize(painter_bottom_text.getTextSize() - 4.0f);
            painter_bottom_text.getTextBounds(str_longest_str, 0, str_longest_str.length(),
                    bounds);
            str_width = bounds.width();
            str_height = bounds.height();
        }

        painter_bottom_text.getTextBounds(str_how_to_play, 0, str_how_to_play.length(), bounds);
        // From here on only positions are computed; every label uses the font size the loop
        // settled on.
        int x = bounds.width();
        int y = bounds.height();
        // Four section text positions
        str_howtoplay_x = (bottom_section.getBounds().left + bottom_section.getBounds().centerX() - x) / 2;
        // Top-row baselines sit two tenths of section_height above centerY, e.g. 68 px. Bottom-row
        // labels get 68 px below centerY plus their own height, so their tops sit on that line.
        str_howtoplay_y = bottom_section.getBounds().centerY() - percentage * 2;

        painter_bottom_text.getTextBounds(str_like, 0, str_like.length(), bounds);
        x = bounds.width();
        y = bounds.height();
        str_like_x = (bottom_section.getBounds().left + bottom_section.getBounds().centerX() - x) / 2;
        str_like_y = bottom_section.getBounds().centerY() + percentage * 2 + y;

        painter_bottom_text.getTextBounds(str_login, 0, str_login.length(), bounds);
        x = bounds.width();
        y = bounds.height();
        // The right column uses the midpoint of centerX and right, mirroring the left column.
        str_login_x = (bottom_section.getBounds().right + bottom_section.getBounds().centerX() - x) / 2;
        str_login_y = bottom_section.getBounds().centerY() - percentage * 2;

        painter_bottom_text.getTextBounds(str_logout, 0, str_logout.length(), bounds);
        x = bounds.width();
        y = bounds.height();
        str_logout_x = (bottom_section.getBounds().right + bottom_section.getBounds().centerX() - x) / 2;
        // Sign-out is placed exactly where sign-in is, so whichever label is drawn fills the same
        // top-right cell.
        str_logout_y = bottom_section.getBounds().centerY() - percentage * 2;

        painter_bottom_text.getTextBounds(str_more_games, 0, str_more_games.length(), bounds);
        x = bounds.width();
        y = bounds.height();
        str_moregames_x = (bottom_section.getBounds().right + bottom_section.getBounds().centerX() - x) / 2;
        str_moregames_y = bottom_section.getBounds().centerY() + percentage * 2 + y;
    }

    /**
     * Returns whichever of the five strings measures widest in pixels with painter_bottom_text at
     * its current size. Each width is compared against the shared maximum in argument order, so on
     * a tie the earliest argument wins.
     */
    private String getLongestString(String s1, String s2, String s3, String s4, String s5) {
        Rect bound1 = new Rect();
        Rect bound2 = new Rect();
        Rect bound3 = new Rect();
        Rect bound4 = new Rect();
        Rect bound5 = new Rect();
        painter_bottom_text.getTextBounds(s1, 0, s1.length(), bound1);
        painter_bottom_text.getTextBounds(s2, 0, s2.length(), bound2);
        painter_bottom_text.getTextBounds(s3, 0, s3.length(), bound3);
        painter_bottom_text.getTextBounds(s4, 0, s4.length(), bound4);
        painter_bottom_text.getTextBounds(s5, 0, s5.length(), bound5);
        if      (bound1.width() ==
                Math.max(bound1.width(),
                        Math.max(bound2.width(),
                                 Math.max(bound3.width(),
                                         Math.max(bound4.width(), bound5.width())))))
            return s1;
        else if (bound2.width() ==
                Math.max(bound1.width(),
                        Math.max(bound2.width(),
                                Math.max(bound3.width(),
                                        Math.max(bound4.width(), bound5.width())))))
            return s2;
        else if (bound3.width() ==
                Math.max(bound1.width(),
                        Math.max(bound2.width(),
                                Math.max(bound3.width(),
                                        Math.max(bound4.width(), bound5.width())))))
            return s3;
        else if (bound4.width() ==
                Math.max(bound1.width(),
                        Math.max(bound2.width(),
                                Math.max(bound3.width(),
                                        Math.max(bound4.width(), bound5.width())))))
            return s4;
        else
            return s5;
    }

    //endregion

    //region Draw
    /**Ondraw */
    @Override
    protected void onDraw(Canvas canvas) {
        // Panels are drawn top to bottom, each painting its background before its lines and text
        // so they appear above it. Nothing is measured here; only the coordinates cached by init
        // are used.
        drawTopSection(canvas);
        drawMiddleSection(canvas);
        drawBottomSection(canvas);
    }

    private void drawTopSection(Canvas canvas) {
        // Draw background first
        top_section.draw(canvas);
        // Draw text
        canvas.drawText(title, title_x, title_y, painter_title);
        canvas.drawText(subtitle, subtitle_x, subtitle_y, painter_subtitle);
    }

    private void drawMiddleSection(Canvas canvas) {
        // Draw background first
        middle_section.draw(canvas);
        // Draw divider and text
        canvas.drawLine(middle_section_vertical_divider[0], middle_section_vertical_divider[1],
                middle_section_vertical_divider[2], middle_section_vertical_divider[3],
                painter_vertical_divider);
        // The two new-game lines share one Paint and the two high-scores lines share another; both
        // were given the same size in designMiddleSection.
        canvas.drawText(str_new_game_p1, str_new_game_p1_x, str_new_game_p1_y,
                painter_new_game);
        canvas.drawText(str_new_game_p2, str_new_game_p2_x, str_new_game_p2_y,
                painter_new_game);
        canvas.drawText(str_high_scores_p1, str_high_scores_p1_x, str_high_scores_p1_y,
                painter_high_scores);
        canvas.drawText(str_high_scores_p2, str_high_scores_p2_x, str_high_scores_p2_y,
                painter_high_scores);
    }

    private void drawBottomSection(Canvas canvas) {
        // Draw background first
        bottom_section.draw(canvas);
        // Draw three section dividers
        canvas.drawLine(bottom_section_vertical_divider[0], bottom_section_vertical_divider[1],
                bottom_section_vertical_divider[2], bottom_section_vertical_divider[3],
                painter_vertical_divider);
        canvas.drawLine(bottom_section_h_left_divider[0], bottom_section_h_left_divider[1],
                bottom_section_h_left_divider[2], bottom_section_h_left_divider[3],
                painter_vertical_divider);
        canvas.drawLine(bottom_section_h_right_divider[0], bottom_section_h_right_divider[1],
                bottom_section_h_right_divider[2], bottom_section_h_right_divider[3],
                painter_vertical_divider);
        // Draw strings
        canvas.drawText(str_how_to_play, str_howtoplay_x, str_howtoplay_y,
                painter_bottom_text);
        canvas.drawText(str_like, str_like_x, str_like_y, painter_bottom_text);

        canvas.drawText(str_more_games, str_moregames_x, str_moregames_y, painter_bottom_text);
        // Sign-in state is read on each draw, so the top-right label reflects the state as of the
        // latest redraw.
        if (!context.isSignedIn())
            canvas.drawText(str_login, str_login_x, str_login_y, painter_bottom_text);
        else
            canvas.drawText(str_logout, str_logout_x, str_logout_y, painter_bottom_text);
    }

    //endregion

    //region Instance
    public static synchronized EntranceView getInstance(Context context) {
        // The first caller's context builds the view and fixes its layout; later calls return that
        // same view and ignore their argument.
        if (null == instance)
            instance = new EntranceView(context);
        return instance;
    }

    /**
     * Clears only the shared reference, so the next getInstance builds and measures a new view.
     * The old view stays attached to whatever parent it has.
     */
    public static synchronized void killInstance() {
        instance = null;
    }

    public static synchronized boolean hasInstance() {
        return instance != null;
    }
    //endregion

    //region Touch

    /**Touch events*/
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // flag makes the method report the event as handled whenever the view saw an ACTION_DOWN.
        boolean flag = false;
        // get masked (not specific to a pointer) action
        int maskedAction = event.getActionMasked();
        float x;
        float y;

        switch (maskedAction) {
            case MotionEvent.ACTION_DOWN:
                // Touch press start
                x = event.getX();
                y = event.getY();
                // Check touch events
                if (isInBounds(x, y, middle_section.getBounds())) {
                    // Actions fire on ACTION_DOWN, as soon as the finger lands. A tap exactly on
                    // centerX matches neither branch and does nothing.
                    if (x < middle_section.getBounds().centerX())
                        context.startNewGame();
                    else if (x > middle_section.getBounds().centerX())
                        context.showLeaderBoard();
                }
                else if (isInBounds(x, y, bottom_section.getBounds())) {
                    // The centre lines split the bottom panel into four cells, and a point on
                    // either line triggers nothing. With bounds 748..1092, centerY is 920, so a
                    // tap at y 900 right of centre toggles sign-in.
                    if (y < bottom_section.getBounds().centerY()) {
                        if (x < bottom_section.getBounds().centerX())
                            context.showTutorial();
                        else if(x > bottom_section.getBounds().centerX()) {
                            // Uses the same isSignedIn check as drawBottomSection, so the action
                            // matches the label on screen if the view has been redrawn since the
                            // state last changed.
                            if (!context.isSignedIn()) {
                                context.signInWithGplus();
                            } else {
                                context.signOutFromGplus();
                            }
                        }
                    }
                    else if (y > bottom_section.getBounds().centerY()) {
                        if (x < bottom_section.getBounds().centerX())
                            context.like();
                        else if(x > bottom_section.getBounds().centerX())
                            context.showMoreGames();
                    }
                }

                // Set for any ACTION_DOWN, even one outside every panel, so the view goes on
                // receiving the rest of that gesture.
                flag = true;
            default:
                break;
        }

        // The superclass still processes the event, so standard View touch handling runs; the
        // result is true if either side handled it.
        boolean superResult = super.onTouchEvent(event);
        return superResult || flag;
    }

    /**
     * Inclusive on all four edges, unlike Rect.contains, which excludes the right and bottom
     * edges.
     */
    private boolean isInBounds(float x, float y, Rect rect) {
        return x >= rect.left && x <= rect.right &&
                y >= rect.top && y <= rect.bottom;
    }
    //endregion

    /**Other methods*/
                                /**All in one method to set everything*/
    public void refresh() {
        // Force redraw
        context.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The invalidate is posted to the UI thread, where it schedules onDraw with the
                // cached layout.
                invalidate();
            }
        });
        // The background is set right after the invalidate is posted: grey 240 when the light
        // setting is on, grey 30 otherwise.
        if (context.isLightOn())
            setBackgroundColor(Color.rgb(240, 240, 240));
        else
            setBackgroundColor(Color.rgb(30, 30, 30));
    }

}
