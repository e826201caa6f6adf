/*
 * Displays a bitmap through an image matrix, fits and centres it once both a bitmap and a view
 * size are known, and zooms it around a point. The zoom lives in suppMatrix, which
 * getCombinedMatrix applies after baseMatrix. getCurrentScale reads the x scale of suppMatrix, and
 * zoomAt, translateBy and the Back key handling all work through it. setImageBitmap can run before
 * layout: it then only records the bitmap, and onSizeChanged calls it again once a size arrives.
 * setViewSize can supply the size directly instead.
 */
package com.media.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ImageView;

public class ImgImageView extends ImageView {

    /**
     * Scratch buffer for getCurrentScale, so each read of suppMatrix allocates nothing.
     */
    private final float[] matrixValues = new float[9];
    protected Bitmap bitmap = null;
    /**
     * suppMatrix holds zoom and pan on top of baseMatrix; both start as identity, so the first
     * getCurrentScale returns 1.
     */
    protected Matrix baseMatrix = new Matrix(), suppMatrix = new Matrix();

    private Matrix drawMatrix = new Matrix();
    private int imageWidth, imageHeight;
    private int viewWidth, viewHeight;
    private String imageUrl;
    /**
     * Scale that fits the whole bitmap in the view, taken as the smaller of the two view-to-image
     * ratios; Back resets the zoom to it.
     */
    private float fitScale;
    float centerRatio;
    int lastWidth = -1;
    int lastHeight = -1;
    float maxScale = 2;

    public ImgImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ImgImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImgImageView(Context context) {
        super(context);
        // built in code: no onFinishInflate follows
        this.setScaleType(ImageView.ScaleType.MATRIX);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A bitmap set while the size was unknown is fitted now.
        boolean unfitted = bitmap != null && (viewWidth == 0 || viewHeight == 0);
        // The check above must read the old size before it is overwritten, or a bitmap waiting for
        // layout would never be fitted.
        viewHeight = h;
        viewWidth = w;
        if (unfitted) {
            setImageBitmap(bitmap);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.setScaleType(ImageView.ScaleType.MATRIX);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // startTracking makes the matching key-up arrive with isTracking true, which onKeyUp
        // requires before it resets the zoom; repeats of a held key fall through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            event.startTracking();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back while zoomed above the fit scale resets the zoom to it around the view centre and
        // is consumed; otherwise Back behaves as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking()
                && !event.isCanceled() && getCurrentScale() > fitScale) {
            zoomAt(fitScale, getWidth() / 2.0f,
                    getHeight() / 2.0f);

            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // A null bitmap clears the stored one and skips all fitting, so later size changes fit
        // nothing.
        if (bitmap == null) {
            this.bitmap = null;
            return;
        }
        imageHeight = bitmap.getHeight();
        imageWidth = bitmap.getWidth();
        this.bitmap = bitmap;
        // Without a size there is nothing to fit yet; onSizeChanged fits the bitmap.
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }
        float heightRatio = 0.0f;
        float widthRatio = 0.0f;
        // Uses the size from onSizeChanged or setViewSize.
        heightRatio = (float) viewHeight / imageHeight;
        widthRatio = (float) viewWidth / imageWidth;
        // Example: a 540x960 bitmap in a 1080x1920 view gives both ratios 2, so fitScale 2
        // enlarges it; a 2160x1080 bitmap gives heightRatio about 1.78 and widthRatio 0.5, so
        // fitScale 0.5 shrinks it to 1080x540.
        if (imageWidth <= viewWidth && imageHeight <= viewHeight) {
            if (heightRatio < widthRatio) {
                fitScale = heightRatio;
            } else {
                fitScale = widthRatio;
            }
        } else if (heightRatio < 1.0f || widthRatio < 1.0f) {
            if (heightRatio < widthRatio) {
                fitScale = heightRatio;
            } else {
                fitScale = widthRatio;
            }
        }
        // Scales suppMatrix by fitScale over the current scale, around the view centre.
        zoomAt(fitScale, viewWidth / 2.0f,
                viewHeight / 2.0f);
        // Leftover space is split evenly to centre the scaled image, and an axis with no leftover
        // gets no offset: 1080x540 in 1080x1920 gives dx 0 and dy 690.
        float actualW = imageWidth * getCurrentScale();
        float actualH = imageHeight * getCurrentScale();
        float w = viewWidth - actualW;
        float h = viewHeight - actualH;
        float dx = w > 0 ? w / 2 : 0;
        float dy = h > 0 ? h / 2 : 0;
        // These fields keep their values between calls, so the offset applied is the centring
        // offset minus the value they held before this call, and the fields keep that result.
        translateX = dx - translateX;
        translateY = dy - translateY;

        translateBy(translateX, translateY);

        setImageMatrix(getCombinedMatrix());

        // Fit the bitmap into the view and center it
        int DIP = 0;
        int imgWidth = imageWidth;
        int imgHeight = imageHeight;

        Matrix imgMatrix = new Matrix();
        float imgFitScale = 1.0f;
        PointF imgCenter = new PointF(0, 0);

        // imgFitScale stays 1 unless a branch below changes it. For example, a 1080x500 bitmap in
        // a 1080x1920 view matches the view width, so neither branch applies and it is drawn
        // unscaled, 710 pixels from the top.
        if (imgWidth <= viewWidth && imgHeight <= viewHeight) {
            imgFitScale = 1.0f;
        }
        // With DIP 0 this branch takes bitmaps strictly smaller in both dimensions and enlarges
        // them by the smaller view-to-image ratio.
        if (imgWidth < viewWidth - 2 * DIP && imgHeight < viewHeight - 2 * DIP) {
            if (imgHeight < viewHeight) {
                heightRatio = viewHeight / (float) imgHeight;
            }
            if (imgWidth < viewWidth) {
                widthRatio = viewWidth / (float) imgWidth;
            }
            if (heightRatio < widthRatio) {
                imgFitScale = heightRatio;
            } else {
                imgFitScale = widthRatio;
            }
        }
        // A bitmap larger in either dimension is shrunk by the smaller of the ratios computed
        // earlier, which equal the view-to-image ratios.
        if (imgWidth > viewWidth || imgHeight > viewHeight) {
            if (heightRatio < 1.0f || widthRatio < 1.0f) {
                if (heightRatio < widthRatio) {
                    imgFitScale = heightRatio;
                } else {
                    imgFitScale = widthRatio;
                }
            }
        }
        imgCenter.x = (viewWidth - imgWidth * imgFitScale) / 2;
        imgCenter.y = (viewHeight - imgHeight * imgFitScale) / 2;
        imgMatrix.postScale(imgFitScale, imgFitScale);
        imgMatrix.postTranslate(imgCenter.x, imgCenter.y);
        // This matrix replaces the combined one set above as the displayed image matrix;
        // suppMatrix still holds the zoom that getCurrentScale reports.
        setImageMatrix(imgMatrix);
    }

    /**
     * Reuses drawMatrix, applying baseMatrix first and suppMatrix after it; the returned object is
     * overwritten on the next call.
     */
    private Matrix getCombinedMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    private float translateX = 0, translateY = 0;
    private PointF center = new PointF(0, 0);
    protected Handler handler = new Handler();
    float animProgress = 0;


    /**
     * Only records the size and neither fits nor redraws, so it must be called before
     * setImageBitmap to take effect.
     */
    public final void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    public final void setImageUrl(final String url) {
        this.imageUrl = url;
    }

    public final float getFitScale() {
        return fitScale;
    }

    public final int getImageWidth() {
        return imageWidth;
    }

    public final int getImageHeight() {
        return imageHeight;
    }

    /**
     * Translations accumulate in suppMatrix and apply after any earlier zoom.
     */
    public final void translateBy(float x, float y) {
        suppMatrix.postTranslate(x, y);
        setImageMatrix(getCombinedMatrix());
    }

    /**
     * Returns only the x scale of suppMatrix, which matches the zoom while scaling stays uniform
     * as in zoomAt. As a side effect it also updates centerRatio to half the view width over the
     * image width.
     */
    protected final float getCurrentScale() {
        suppMatrix.getValues(matrixValues);
        centerRatio = viewWidth / 2f / imageWidth;

        return matrixValues[Matrix.MSCALE_X];
    }

    /**
     * Sets an absolute scale by scaling by its ratio to the current one, around (x, y) so that
     * point stays fixed: current 2 and newScale 0.5 give factor 0.25.
     */
    protected final void zoomAt(float newScale, float x, float y) {
        float oldScale = getCurrentScale();
        float factor = newScale / oldScale;

        suppMatrix.postScale(factor, factor, x, y);

        setImageMatrix(getCombinedMatrix());
    }

    protected final void animateZoomTo(float newScale, float x, float y) {
        // Splits the scale change into 200 equal steps and posts a ZoomAnimator on the handler
        // with the start time, start scale and step size.
        float interval = (newScale - getCurrentScale()) / 200;
        float start = getCurrentScale();
        long mill = System.currentTimeMillis();
        handler.post(new ZoomAnimator(this, mill, start, interval, x, y));
    }

    protected final void startScaleAnimation(float length) {
        // Resets animProgress and posts a ScaleStep on the handler with the start time and the
        // length divided into 200 steps.
        animProgress = 0;
        long mill = System.currentTimeMillis();
        handler.post(new ScaleStep(this, mill, length / 200));
    }

}
