// Stand-in for the device's display surface, as a Robolectric shadow of android.view.SurfaceView:
// Robolectric's own holder never hands out a canvas nor calls the holder's callbacks. This one plays
// the device: once the view is laid out with a size it calls surfaceCreated then surfaceChanged,
// lockCanvas gives a Canvas over a bitmap of the view's size, and detaching calls surfaceDestroyed.
package com.garnofen.sopaklingon.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

@Implements(SurfaceView.class)
public class ShadowDisplaySurface extends ShadowView
{
	@RealObject
	private SurfaceView							view;
	private final List<SurfaceHolder.Callback>	callbacks	= new CopyOnWriteArrayList<SurfaceHolder.Callback>();
	private final ReentrantLock					lock		= new ReentrantLock();
	private final DisplayHolder					holder		= new DisplayHolder();
	private volatile boolean					created		= false;
	private volatile Bitmap						bitmap		= null;
	private volatile boolean					listening	= false;

	/**
	 * The last frame drawn on the surface.
	 */
	public Bitmap getBitmap()
	{
		return bitmap;
	}

	@Implementation
	protected void onAttachedToWindow()
	{
		// The device's window session is not there: nothing to set up
	}

	@Implementation
	protected SurfaceHolder getHolder()
	{
		if (!listening)
		{
			listening = true;
			view.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
			{
				public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
				{
					int width = right - left;
					int height = bottom - top;
					if (width <= 0 || height <= 0 || (created && width == oldRight - oldLeft && height == oldBottom - oldTop)) return;
					if (!created)
					{
						created = true;
						for (SurfaceHolder.Callback callback : callbacks) callback.surfaceCreated(holder);
					}
					for (SurfaceHolder.Callback callback : callbacks) callback.surfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
				}
			});
			view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener()
			{
				public void onViewAttachedToWindow(View v)
				{
				}

				public void onViewDetachedFromWindow(View v)
				{
					if (created)
					{
						created = false;
						for (SurfaceHolder.Callback callback : callbacks) callback.surfaceDestroyed(holder);
					}
				}
			});
		}
		return holder;
	}

	private class DisplayHolder implements SurfaceHolder
	{
		public void addCallback(Callback callback)
		{
			callbacks.add(callback);
		}

		public void removeCallback(Callback callback)
		{
			callbacks.remove(callback);
		}

		public boolean isCreating()
		{
			return false;
		}

		public void setType(int type)
		{
		}

		/**
		 * The size is ignored here, so lockCanvas always sizes the bitmap to the view; on Android
		 * the surface takes the fixed size.
		 */
		public void setFixedSize(int width, int height)
		{
		}

		public void setSizeFromLayout()
		{
		}

		public void setFormat(int format)
		{
		}

		public void setKeepScreenOn(boolean screenOn)
		{
		}

		public Canvas lockCanvas()
		{
			return lockCanvas(null);
		}

		/**
		 * As on a device, one thread at a time holds the canvas, until it posts it.
		 */
		public Canvas lockCanvas(Rect dirty)
		{
			if (!created || view.getWidth() <= 0 || view.getHeight() <= 0) return null;
			lock.lock();
			if (bitmap == null || bitmap.getWidth() != view.getWidth() || bitmap.getHeight() != view.getHeight())
				bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			return new Canvas(bitmap);
		}

		public void unlockCanvasAndPost(Canvas canvas)
		{
			if (lock.isHeldByCurrentThread()) lock.unlock();
		}

		public Rect getSurfaceFrame()
		{
			return new Rect(0, 0, view.getWidth(), view.getHeight());
		}

		/**
		 * Gives null in this stub, unlike Android, which returns the view's Surface.
		 */
		public Surface getSurface()
		{
			return null;
		}
	}
}
