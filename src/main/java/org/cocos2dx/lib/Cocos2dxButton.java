/*
 * Android Button whose constructor gives it a white rounded rectangle with an orange stroke, black
 * text and fixed padding. All sizes are given in dp and converted to pixels for the screen
 * density.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

@SuppressWarnings("deprecation")
public class Cocos2dxButton extends Button {

	public Cocos2dxButton(Context context){
		this(context, null);
	}
	
	public Cocos2dxButton(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		// The only state added is the empty set, which matches every state, so the same shape
		// shows whether the button is pressed or not.
		StateListDrawable drawable = new StateListDrawable();
		GradientDrawable shape = new GradientDrawable();
		shape.setColor(Color.WHITE);  
		shape.setStroke(convertDipsToPixels(2), Color.parseColor("#FC9A2C"));  
		float radius = convertDipsToPixels(5);
		shape.setCornerRadii(new float[] { radius, radius, radius, radius, radius, radius, radius, radius });
		
		Drawable[] layers = {shape};
		LayerDrawable layerDrawable = new LayerDrawable(layers);  
		drawable.addState(new int[]{}, layerDrawable);
		
		this.setBackgroundDrawable(drawable);
		this.setTextColor(Color.BLACK);
		this.setPadding(convertDipsToPixels(15), convertDipsToPixels(10), convertDipsToPixels(15), convertDipsToPixels(10));
	}
	

	/**
	 * Multiplies by the display density and rounds to the nearest pixel: at density 1.5, the 2dp
	 * stroke becomes 3px and the 5dp radius becomes 7.5, rounded to 8.
	 */
	private int convertDipsToPixels(float dps) {  
          
        final float scale = getContext().getResources().getDisplayMetrics().density;  
        return Math.round(dps * scale);  
    }

}
