/*
 * Draws the emulated screen bitmap at (screenX, screenY) on the host canvas. The bitmap is
 * stretched into destRect when either scale factor is not 1.
 */
package org.briviro.plugin.virtualdevice;

import android.graphics.Canvas;
import android.graphics.Rect;

import org.briviro.plugin.Paintable;

final class ScreenRenderer implements Paintable {
	
	private final Rect tempRect = new Rect();
	
	@Override
	public void paint(Canvas g, Rect dirty) {
		if (DefaultVirtualDevice.screenImage != null) {
			g.save();
			g.translate(DefaultVirtualDevice.screenX, DefaultVirtualDevice.screenY);
			
			if(dirty!=null){
				// The dirty rect is in device-screen pixels and is scaled into canvas units after
				// the translate. Example: dirty 10,20,50,60 at scale 2 clips to 20,40,100,120 from
				// the screen origin, with fractions truncated.
				tempRect.left = (int) (dirty.left * DefaultVirtualDevice.scaleX);
				tempRect.top = (int) (dirty.top * DefaultVirtualDevice.scaleY);
				tempRect.right = (int) (dirty.right * DefaultVirtualDevice.scaleX);
				tempRect.bottom = (int) (dirty.bottom * DefaultVirtualDevice.scaleY);
				
				g.clipRect(tempRect);
			}

			// smoothPaint is used only when scaleSmooth is set; an unscaled draw needs no paint.
			if (DefaultVirtualDevice.scaleX != 1 || DefaultVirtualDevice.scaleY != 1) {
				g.drawBitmap(DefaultVirtualDevice.screenImage, null, 
						DefaultVirtualDevice.destRect,
						DefaultVirtualDevice.scaleSmooth?DefaultVirtualDevice.smoothPaint:null);
			} else {
				g.drawBitmap(DefaultVirtualDevice.screenImage, 0,0, 
						null);
			}
			

			g.restore();
		}
	}

}
