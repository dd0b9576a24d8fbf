/*
 * Builds a Cocos2dxButton under the hdpi qualifier and checks what its constructor sets: padding,
 * black text, and a state-list background whose current layer starts with a white shape with a
 * 3-pixel orange stroke. The pixel values are taken at hdpi density, so changing the qualifier
 * changes the expected numbers.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class Cocos2dxButtonTest {

	@Test
	@Config(qualifiers = "hdpi")
	public void constructorSetsPaddingTextColourAndOrangeBorderedWhiteBackground() {
		Cocos2dxButton button = new Cocos2dxButton(RuntimeEnvironment.getApplication());

		assertEquals(23, button.getPaddingLeft());
		assertEquals(15, button.getPaddingTop());
		assertEquals(23, button.getPaddingRight());
		assertEquals(15, button.getPaddingBottom());
		assertEquals(0xff000000, button.getCurrentTextColor());

		StateListDrawable states = (StateListDrawable) button.getBackground();
		// getCurrent gives the drawable for the button's present, untouched state. Its first layer
		// is the shape under test.
		GradientDrawable shape = (GradientDrawable) ((LayerDrawable) states.getCurrent()).getDrawable(0);
		assertEquals(0xffffffff, shape.getColor().getDefaultColor());
		Object state = shape.getConstantState();
		// GradientDrawable offers no getter used here for the stroke, so its width and colour are
		// read by reflection from the constant state's private fields.
		assertEquals(3, (int) ReflectionHelpers.getField(state, "mStrokeWidth"));
		assertEquals(Color.parseColor("#FC9A2C"), ((ColorStateList) ReflectionHelpers.getField(state, "mStrokeColors")).getDefaultColor());
	}
}
