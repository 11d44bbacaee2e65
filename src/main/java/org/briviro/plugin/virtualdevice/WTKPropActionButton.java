/*
 * Touch button that opens the host's option dialog on press instead of sending a key. Release and
 * drag are consumed and do nothing.
 */
package org.briviro.plugin.virtualdevice;

import org.briviro.core.Engine;

class WTKPropActionButton extends WTKPropButton {
	final WTKPropVirtualDevice device;

	WTKPropActionButton(WTKPropVirtualDevice device) {
		super(device);
		this.device = device;
	}

	@Override
	public boolean onDown() {
		Engine.getInstance().getHost().showOptionDialog();
		return true;
	}

	@Override
	public boolean onUp() {
		
		return true;
	}
	
	@Override
	public boolean onMove() {
		return true;
	} 

}
