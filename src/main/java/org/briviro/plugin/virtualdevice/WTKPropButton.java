/*
 * Key button of the property-defined skin. Its touches press and release it through the shared
 * auto-fire thread, which sends the key events and repeats.
 */
package org.briviro.plugin.virtualdevice;

import android.graphics.Canvas;
import android.graphics.Rect;

import org.briviro.plugin.virtualdevice.control.TouchButton;

/** 默认的虚拟按键 */
public class WTKPropButton extends TouchButton {
	final WTKPropVirtualDevice device;
	
	public WTKPropButton(WTKPropVirtualDevice device) {
		this.device = device;
	}

	/**
	 * 画出按钮
	 */
	@Override
	public void paint(Canvas g, Rect r) {
		if(state == PRESSED){
			g.save();
			// The whole pressed image is drawn at 0,0 and clipped to this button, so the image
			// must line up with the skin layout.
			g.clipRect(bounds);
			if(device.pressedButtonsImage != null){
				g.drawBitmap(device.pressedButtonsImage, 0,0, null);
			}
			g.restore();
		}
	}

/** Mouse or pen was pressed */
@Override
public boolean onDown(){
	WTKPropVirtualDevice.autoFireThread.pressButton(this);
	return true;
}


/** Mouse or pen was released */
@Override
public boolean onUp(){
// 清除按键
	TouchButton last = WTKPropVirtualDevice.autoFireThread.getCurrentButton();
	// Releases whichever button is current first, such as one left behind when the finger slid
	// onto this one; null is ignored.
	if (this != last)
	{
		WTKPropVirtualDevice.autoFireThread.releaseButton(last);
	}

	// 松开当前按钮
	WTKPropVirtualDevice.autoFireThread.releaseButton(this);
	return true;
}
	
/** Mouse or pen was dragged */
@Override
public boolean onMove(){
	TouchButton last = WTKPropVirtualDevice.autoFireThread.getCurrentButton();
	if (last != this){
		// 松开上一个按键，按下当前按键
		WTKPropVirtualDevice.autoFireThread.releaseButton(last);
		// Sliding onto another button moves the press to that button.
		onDown();
	} else {
		if(device.autoFire){
			// pressButton acts only when this button is not already pressed at that moment.
			onDown();
		}
	}
	return true;
}
}
