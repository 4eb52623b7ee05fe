/*
 * Builds the promotions page for PromotionActivity and installs it. doInBackground runs
 * buildLayout off the UI thread: it posts the activity's params, parses the plain-text reply and
 * makes one PromotionItemView per game, with its image fetched over HTTP. onPostExecute then hands
 * the layout to showLayout on the UI thread. buildLayout also fills context, screenWidth and
 * hasPromotions, which showLayout reads, so the two must run in that order.
 */
package com.wellelia.pixelengine.Promotion;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.wellelia.pixelengine.DrawableIds;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.StyleIds;
import com.wellelia.pixelengine.ViewIds;
import com.wellelia.pixelengine.net.HttpUtil;
import com.wellelia.pixelengine.util.Logger;

class PromotionLayoutTask extends AsyncTask {
    final PromotionActivity activity;
    private boolean hasPromotions = false;
    private Context context;
    private int screenWidth;

    PromotionLayoutTask(PromotionActivity activity) {
        this.activity = activity;
    }

    protected LinearLayout buildLayout(Context... context) {
        // A null response skips parsing and leaves an empty layout, which showLayout fills with
        // the fallback banner.
        String response = HttpUtil.postForm(activity.params, PromotionManager.serverAddress + "promotions.php");

        this.context = context[0];

        LinearLayout content = new LinearLayout(this.context);
        content.setOrientation(LinearLayout.VERTICAL);

        WindowManager wm = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE));
        Display display = wm.getDefaultDisplay();
        screenWidth = display.getWidth();

        if (response != null) {
            try {
                String lines[] = response.split("\\r?\\n");
                // Any other first line leaves hasPromotions false; a reply shorter than three
                // lines throws at lines[1] or lines[2] and ends in the catch.
                if (lines[0].equals("Acknowleged")) {

                    int lineNumber = 0;
                    for (String line : lines) {
                        Logger.error("RESPONSE", lineNumber++ + ". " + line);
                    }

                    // The versions are saved before any game is parsed, so they persist even when
                    // a later group fails.
                    String publicVersion = lines[1];
                    String privateVersion = lines[2];

                    Logger.error("Promotions", "publicVersion:" + publicVersion + " privateVersion:" + privateVersion);
                    ObjectRegistry.gameDatabase.saveSetting("promoPublic", publicVersion);
                    ObjectRegistry.gameDatabase.saveSetting("promoPrivate", privateVersion);

                    boolean isLandscape;
                    if (display.getWidth() > display.getHeight()) {
                        isLandscape = true;
                    } else {
                        isLandscape = false;
                    }

                    int linecount = lines.length;
                    int gameCount = 0; //this is used to desgnate the start of a new game's promo info
                    // After three header lines each game takes five: media type, image URL, title,
                    // action type and action; 13 lines give groups at i = 3 and 8, then i = 13
                    // stops the loop.
                    int GROUP_SIZE = 5; //group of lines contains one game's promo info.
                    LinearLayout horizontalLayout = null;
                    // A short last group reads past the array end, and a missing image fails on its
                    // size; the catch below drops the games laid out so far and hasPromotions stays
                    // false.
                    for (int i = 3; i < linecount; i += GROUP_SIZE) {
                        int j = 0;
                        gameCount++;

                        // mediaType is only logged; every group is laid out as an image banner.
                        String mediaType = lines[i + j++];
                        String mediaURL = lines[i + j++];   //url of image
                        String name = lines[i + j++];        //promo title
                        String actionType = lines[i + j++]; //action type
                        String action = lines[i + j++];     //action items relevant to action type

                        Logger.error("Promotions", "text:" + name + " mediaType:" + mediaType
                                + " actionType:" + actionType);

                        PromotionItemView promo = new PromotionItemView(activity, this.context, actionType, action);

                        promo.setText(name);
                        promo.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                        promo.setTextAppearance(this.context, StyleIds.PromotionText);

                        // DOWNLOAD IMAGE FROM URL
                        Drawable image = HttpUtil.fetchDrawable(mediaURL);

                        promo.setBackgroundDrawable(image);

                        // Ratio that stretches the image to the screen width, also applied to the
                        // height to keep its shape: screen 480 and a 240x100 image give ratio 2,
                        // so a portrait banner is 480x200.
                        float ratio = (float) screenWidth / image.getIntrinsicWidth();

                        if (isLandscape) {
                            // Odd counts open a new row, and the next even count adds the filled
                            // row to content.
                            if (gameCount % 2 == 1) {
                                horizontalLayout = new LinearLayout(this.context);
                                horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
                            }

                            // Each landscape cell is half the screen width and half the scaled
                            // height: screen 800 and a 400x100 image give ratio 2 and a 400x100
                            // cell.
                            LinearLayout.LayoutParams captionParams = new LinearLayout.LayoutParams((int) (screenWidth / 2.0f), (int) (image.getIntrinsicHeight() * ratio / 2.0f));

                            captionParams.setMargins(4, 4, 4, 4);

                            horizontalLayout.addView(promo, captionParams);
                            if (gameCount % 2 == 0) {
                                content.addView(horizontalLayout);
                            }


                        } else {
                            LinearLayout.LayoutParams captionParams = new LinearLayout.LayoutParams(screenWidth, (int) (image.getIntrinsicHeight() * ratio));
                            captionParams.setMargins(4, 4, 4, 4);
                            content.addView(promo, captionParams);
                        }
                    }

                    // An odd count leaves a one-banner row that the loop never added; five games
                    // give rows of 2, 2 and 1.
                    if (gameCount % 2 == 1 && isLandscape) {
                        content.addView(horizontalLayout);
                    }

                    // Reached only when every group succeeded; a header-only reply also lands
                    // here, so the page stays empty with no fallback.
                    hasPromotions = true;
                }
            } catch (Exception e) {
                content.removeAllViews();
            }
        }
        return content;
    }

    /**
     * Runs on the UI thread with buildLayout's result and swaps it into the activity's scroll
     * view.
     */
    protected void showLayout(LinearLayout content) {
        Logger.error("Promotions", "Downloaded Done");

        if (!hasPromotions) {
            // The fallback is a weblink item with the bundled homepage_promo image and no title,
            // sized like a portrait banner.
            PromotionItemView promo = new PromotionItemView(activity, this.context, "weblink", "http://www.games.example");
            promo.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            promo.setTextAppearance(this.context, StyleIds.PromotionText);
            Drawable image = this.context.getResources().getDrawable(DrawableIds.homepage_promo);
            promo.setBackgroundDrawable(image);

            float ratio = (float) screenWidth / image.getIntrinsicWidth();

            LinearLayout.LayoutParams captionParams = new LinearLayout.LayoutParams(screenWidth, (int) (image.getIntrinsicHeight() * ratio));
            captionParams.setMargins(4, 4, 4, 4);
            content.addView(promo, captionParams);
        }

        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ScrollView parent = (ScrollView) activity.findViewById(ViewIds.content);
        // A ScrollView holds one direct child, so the loading placeholder must go before the new
        // content is added.
        parent.removeAllViews();
        parent.addView(content, contentParams);
    }

    @Override
    protected Object doInBackground(Object... objects) {
        // The cast holds because PromotionActivity passes a Context[] to execute, which arrives
        // here as that same array.
        return buildLayout((Context[]) objects);
    }

    @Override
    protected void onPostExecute(Object o) {
        showLayout((LinearLayout) o);
    }
}
