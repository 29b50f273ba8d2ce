/*
 * Draws a map image stretched to the view's full size, with an optional red crosshair and a
 * translucent red box over it. setXY stores which map to use, the crosshair point and the box, all
 * in pixels of the displayed view; it does not itself request a redraw. onSizeChanged records the
 * size that onDraw uses as the map bounds.
 */
package com.eldelix.newmexicowildflowers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

public class MapView extends View {
    Integer map_number;
    Float map_fx;
    Float map_fy;
    Float map_fw;
    Float map_fh;

    /**
     * Zero until the first layout, so before that the map is drawn with empty bounds.
     */
    private int map_w = 0;
    private int map_h = 0;
    private Paint redLine = new Paint();
    /**
     * Alpha 51 of 255 fills the box at 20% opacity.
     */
    private Paint redBox = new Paint();

    Integer mapNumber = 0;

    // X and Y are in terms of pixel address of displayed map
    Float mapY = (float)-1.0;
    Float mapX = (float)-1.0;

    public MapView(Context context, AttributeSet attrs){
        super(context, attrs);
        redLine.setColor(Color.RED);
        redLine.setStyle(Paint.Style.FILL);
        // 1 is thin; 6 is thicker
        redLine.setStrokeWidth(3);

        redBox.setColor(Color.RED);
        redBox.setStyle(Paint.Style.FILL);
        // 0 > invisible   255 (FF) is opaque
        redBox.setAlpha(51);


    }

    /**
     * fx and fy give the box's top-left corner, and fw and fh its width and height.
     */
    public void setXY(Integer mapNumberIn, Float X, Float Y, Float fx, Float fy, Float fw , Float fh){
        mapNumber = mapNumberIn;
        mapX = X;
        mapY = Y;
        map_fx = fx;
        map_fy = fy;
        map_fw = fw;
        map_fh = fh;


    }

    @Override
    protected void onDraw(Canvas canvas){

        // map0a is also used when mapNumber is null or 0.
        @SuppressLint({"NewApi", "LocalSuppress"}) Drawable map = getResources().getDrawable( R.drawable.map0a);

        if(mapNumber != null) {
            // Number 1 selects map0a, 0 keeps the default, and every other number selects conifer.
            switch (mapNumber) {
                case 1:
                    map = ContextCompat.getDrawable(getContext(), R.drawable.map0a);
                    break;
                case 2:
                    map = ContextCompat.getDrawable(getContext(), R.drawable.conifer);
                    break;
                case 3:
                    map = ContextCompat.getDrawable(getContext(), R.drawable.conifer);
                    break;
                case 4:
                    map = ContextCompat.getDrawable(getContext(), R.drawable.conifer);
                    break;
                case 5:
                    map = ContextCompat.getDrawable(getContext(), R.drawable.conifer);
                    break;
                case 6:
                    map = ContextCompat.getDrawable(getContext(), R.drawable.conifer);
                    break;
                case 0:
                    break;
                default:
                    map = ContextCompat.getDrawable(getContext(), R.drawable.conifer);
                    break;
            }
        }
        // Stretches the image to the view's size regardless of its own aspect ratio.
        map.setBounds(0,0,map_w,map_h);
        map.draw(canvas);
        // The lines span the whole view; the box runs from (fx, fy) to (fx+fw, fy+fh), e.g. fx 10
        // and fw 20 cover x 10 to 30.
        if (mapX >= 0) {
            canvas.drawLine(mapX, 0, mapX, map_h, redLine);
            canvas.drawLine(0, mapY, map_w, mapY, redLine);
            canvas.drawRect(map_fx, map_fy, map_fx + map_fw, map_fy + map_fh, redBox);
        }

    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh){
        super.onSizeChanged(w,h,oldw,oldh);

        map_w = w;
        map_h = h;

    }
}
