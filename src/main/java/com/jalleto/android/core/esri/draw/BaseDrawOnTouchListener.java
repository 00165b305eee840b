/*
 * Shared base for map touch listeners that draw a geometry, keeping undo and redo history as two
 * stacks of geometry snapshots. Subclasses supply the current geometry, a default render and a
 * redraw routine, and this class lazily creates the render and binds it to the MapHelper.
 * refreshAll pushes the undo and redo availability and the current geometry, or null when invalid,
 * to the draw helper's OnDrawChangedListener if one is set. Creating a new part is rejected here
 * with a CoreEsriException.
 */
package com.jalleto.android.core.esri.draw;

import com.esri.arcgisruntime.geometry.Geometry;
import com.jalleto.android.core.base.util.stack.ArrayListStack;
import com.jalleto.android.core.base.util.stack.Stack;
import com.jalleto.android.core.esri.BaseMapOnTouchListener;
import com.jalleto.android.core.esri.MapHelper;
import com.jalleto.android.core.esri.OverlayHelper;
import com.jalleto.android.core.esri.R;
import com.jalleto.android.core.esri.exception.CoreEsriException;

public abstract class BaseDrawOnTouchListener extends BaseMapOnTouchListener implements IExecuteDraw {

	/**
	 * Hit-test tolerance that subclasses use when identifying graphics under a touch.
	 */
	protected static final double TOLERANCE = 8;
	protected OverlayHelper overlayHelper;

	/**
	 * 后退栈
	 */
	private Stack<Geometry> mBackStack;
	/**
	 * 前进栈
	 */
	private Stack<Geometry> mForwardStack;

	private BaseDrawRender drawRender;

	public BaseDrawOnTouchListener(MapHelper mapHelper) {
		super(mapHelper);
		mBackStack = new ArrayListStack<>();
		mForwardStack = new ArrayListStack<>();
		overlayHelper = mapHelper.getOverlayHelper();
	}

	protected abstract BaseDrawRender getDefaultDrawRender();

	protected abstract Geometry getCurrentGeometry();

	//基于当前操作记录 刷新draw
	protected abstract void refreshDrawRender();

	protected Stack<Geometry> getBackStack() {
		return mBackStack;
	}

	protected Stack<Geometry> getForwardStack() {
		return mForwardStack;
	}

	@Override
	public void createNewPart() {

		throw new CoreEsriException(mContext.getString(R.string.core_esri_exception_not_support_new_part));
	}

	/**
	 * Created on first use, so subclasses can call this from any drawing code without setup.
	 */
	protected BaseDrawRender getDrawRender() {
		if (drawRender == null) {
			drawRender = getDefaultDrawRender();
			drawRender.setMapHelper(mapHelper);
		}
		return drawRender;
	}

	@Override
	public void setDrawRender(BaseDrawRender drawRender) {
		this.drawRender = drawRender;
		// A null render is stored as is, and the next getDrawRender call then builds the default
		// one again.
		if (drawRender != null)
			drawRender.setMapHelper(mapHelper);
		refreshDrawRender();
	}

	@Override
	public boolean canGoBack() {
		return !mBackStack.isEmpty();
	}

	@Override
	public boolean canGoNext() {
		return !mForwardStack.isEmpty();
	}

	@Override
	public void changeGisGeometry(com.jalleto.android.core.base.coord.geometry.Geometry gisGeometry) {

		changeGisGeometry(gisGeometry, true);
	}

	@Override
	public void refreshDraw() {

		refreshDrawRender();
	}

	protected void refreshAll() {

		OnDrawChangedListener onDrawChangedListener = mapHelper.getDrawHelper().getOnDrawChangedListener();
		if (onDrawChangedListener != null) {
			onDrawChangedListener.drawStatus(canGoBack(), canGoNext());
			onDrawChangedListener.refreshGeometry(isValid()?getCurrentGeometry():null, getDrawType());
		}
	}
}
