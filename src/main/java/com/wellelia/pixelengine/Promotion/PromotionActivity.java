/*
 * Shows the full promotions page: it builds the title bar and puts a loading animation in the
 * scroll area, then starts a PromotionLayoutTask that posts params to the server and later
 * replaces that scroll content with the promotions.
 */
package com.wellelia.pixelengine.Promotion;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.wellelia.pixelengine.DrawableIds;
import com.wellelia.pixelengine.LayoutIds;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.ViewIds;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PromotionActivity extends Activity {
    List<NameValuePair> params;
    AnimationDrawable loadingAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An empty game name closes the activity before any view or request is made; the return
        // stops the rest of onCreate, which finish() alone does not.
        if (PixelEngineSettings.gameName.length() == 0) {
            finish();
            return;
        }

        // The platform is sent with every request, so its absence fails here with a clear message.
        if (PixelEngineSettings.platform == null) {
            throw new NullPointerException("PixelEngineSettings: Platform needs to be set.");
        }

        // Only the platform and game pairs are added; PromotionLayoutTask posts this list as its
        // form fields.
        params = new ArrayList<NameValuePair>(4);

        params.add(new BasicNameValuePair("platform",
                PixelEngineSettings.platform.toString()));
        params.add(new BasicNameValuePair("game", PixelEngineSettings.gameName));

        setContentView(LayoutIds.promotions);

        BitmapDrawable bitmapDrawable = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), DrawableIds.title_bar_bg));
        bitmapDrawable.setTileModeX(Shader.TileMode.REPEAT);
        bitmapDrawable.setTileModeY(Shader.TileMode.REPEAT);
        LinearLayout titlebar = (LinearLayout) findViewById(ViewIds.titlebar);
        titlebar.setBackgroundDrawable(bitmapDrawable);

        ImageView image = new ImageView(this);
        image.setBackgroundResource(DrawableIds.loading_animation);
        image.setAdjustViewBounds(true);
        // Reading the background back yields the AnimationDrawable that onWindowFocusChanged
        // starts.
        loadingAnimation = (AnimationDrawable) image.getBackground();

        LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linParams.gravity = Gravity.CENTER;
        linParams.topMargin = 100;
        image.setLayoutParams(linParams);

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(image, linParams);

        ScrollView parent = (ScrollView) findViewById(ViewIds.content);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // This loading placeholder is what showLayout removes before adding the promotion list.
        parent.addView(content, contentParams);

        PromotionLayoutTask task = new PromotionLayoutTask(this);
        task.execute(new Context[] { this });
    }

    @Override
    public void onWindowFocusChanged(boolean hasfocus) {
        // Runs on every focus change, gained or lost, not only the first.
        loadingAnimation.start();
    }

}
