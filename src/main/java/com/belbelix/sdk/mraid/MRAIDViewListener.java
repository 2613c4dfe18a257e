/*
 * Callbacks, made on the UI thread, by which an MRAIDView tells its host that it has loaded,
 * expanded, closed or wants a new size and offset. Each call passes the view, so a host with
 * several views can ignore events from the others, as MraidActivity does by comparing against its
 * own view.
 */
package com.belbelix.sdk.mraid;

import android.support.annotation.UiThread;

public interface MRAIDViewListener
{
    /**
     * Notify host application that the view is ready.
     *
     * @param mraidView MRAIDView that is opened
     */
    @UiThread
    public void mraidViewLoaded(MRAIDView mraidView);

    /**
     * Notify host application to treat the view as being expanded
     *
     * @param mraidView MRAIDView that is expanded
     */
    @UiThread
    public void mraidViewExpand(MRAIDView mraidView);

    /**
     * Notify host application that the view is being closed.
     *
     * @param mraidView MRAIDView being closed.
     */
    @UiThread
    public void mraidViewClose(MRAIDView mraidView);

    /**
     * @param mraidView MRAIDView with current state
     * @param width width of view
     * @param height height of view
     * @param offsetX offset x position
     * @param offsetY offset y position
     */
    @UiThread
    public boolean mraidViewResize(MRAIDView mraidView, int width, int height, int offsetX, int offsetY);
}
