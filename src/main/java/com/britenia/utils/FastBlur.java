package com.britenia.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Blurs a bitmap for the soft cover backgrounds. Three box-blur passes in each direction come
 * close to a Gaussian blur. Large radii are done on a scaled-down copy and scaled back up, which
 * looks the same and is much faster.
 */
public class FastBlur {

	public interface BlurCallback {
		void onFinished(Bitmap blurredBitmap);
	}

	/** Above this radius the work is done on a smaller copy. */
	private static final int MAX_DIRECT_RADIUS = 8;

	private static final ExecutorService executor = Executors.newSingleThreadExecutor();

	/**
	 * Blurs on a background thread and hands the result to the callback on the main thread.
	 */
	public static void doBlur(final Bitmap src, final int radius, final boolean canReuseInBitmap, final BlurCallback callback) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap result = doBlur(src, radius, canReuseInBitmap);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.onFinished(result);
						}
					}
				});
			}
		});
	}

	/**
	 * The blurred bitmap. Unless canReuseInBitmap is true (and src is mutable), src is left as it
	 * was and a new bitmap is returned. Null for null.
	 */
	public static Bitmap doBlur(Bitmap src, int radius, boolean canReuseInBitmap) {
		if (src == null) {
			return null;
		}
		if (radius < 1) {
			return canReuseInBitmap ? src : src.copy(Bitmap.Config.ARGB_8888, true);
		}
		int width = src.getWidth();
		int height = src.getHeight();
		int scale = Math.max(1, (radius + MAX_DIRECT_RADIUS - 1) / MAX_DIRECT_RADIUS);
		int scaledWidth = Math.max(1, width / scale);
		int scaledHeight = Math.max(1, height / scale);
		int scaledRadius = Math.max(1, radius / scale);

		Bitmap work;
		if (scale == 1) {
			work = canReuseInBitmap && src.isMutable() && src.getConfig() == Bitmap.Config.ARGB_8888
					? src : src.copy(Bitmap.Config.ARGB_8888, true);
		} else {
			work = Bitmap.createScaledBitmap(src, scaledWidth, scaledHeight, true);
			if (work == src || !work.isMutable()) {
				work = work.copy(Bitmap.Config.ARGB_8888, true);
			}
		}

		int w = work.getWidth();
		int h = work.getHeight();
		int[] pixels = new int[w * h];
		work.getPixels(pixels, 0, w, 0, 0, w, h);
		int[] buffer = new int[pixels.length];
		for (int pass = 0; pass < 3; pass++) {
			boxBlur(pixels, buffer, w, h, scaledRadius, true);
			boxBlur(buffer, pixels, w, h, scaledRadius, false);
		}
		work.setPixels(pixels, 0, w, 0, 0, w, h);

		if (scale == 1) {
			return work;
		}
		Bitmap result = Bitmap.createScaledBitmap(work, width, height, true);
		if (result != work) {
			work.recycle();
		}
		return result;
	}

	/**
	 * One box-blur pass along rows (horizontal) or columns, from in to out. Pixels beyond the edge
	 * repeat the edge pixel.
	 */
	private static void boxBlur(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
		int lines = horizontal ? h : w;
		int length = horizontal ? w : h;
		int step = horizontal ? 1 : w;
		int window = radius * 2 + 1;
		for (int line = 0; line < lines; line++) {
			int start = horizontal ? line * w : line;
			int a = 0, r = 0, g = 0, b = 0;
			for (int k = -radius; k <= radius; k++) {
				int p = in[start + clamp(k, length) * step];
				a += p >>> 24;
				r += (p >> 16) & 0xFF;
				g += (p >> 8) & 0xFF;
				b += p & 0xFF;
			}
			for (int i = 0; i < length; i++) {
				out[start + i * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
				int leaving = in[start + clamp(i - radius, length) * step];
				int entering = in[start + clamp(i + radius + 1, length) * step];
				a += (entering >>> 24) - (leaving >>> 24);
				r += ((entering >> 16) & 0xFF) - ((leaving >> 16) & 0xFF);
				g += ((entering >> 8) & 0xFF) - ((leaving >> 8) & 0xFF);
				b += (entering & 0xFF) - (leaving & 0xFF);
			}
		}
	}

	private static int clamp(int index, int length) {
		return index < 0 ? 0 : (index >= length ? length - 1 : index);
	}
}
