package br.com.lorrono.android.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Utilities to convert a view in an Image and save it on the filesystem
 */
public class ViewToImage {

    private View view;
    private Activity activity;

    public ViewToImage(View view) {
        this.view = view;
    }

    public ViewToImage(Activity activity) {
        initWiewUsing(activity);
    }

    private void initWiewUsing(Activity a) {
        this.activity = a;
        // Captures the activity's content view, without the decor such as the status bar. A null
        // activity leaves the view null, and write then returns null.
        if (activity != null) {
            final Window window = activity.getWindow();
            assert window != null;
            final View view = window.getDecorView();
            assert view != null;
            this.view = view.findViewById(android.R.id.content);
            assert this.view != null;
        }
    }

    /**
     * A Context that is not an Activity leaves the view null, so write produces no image.
     */
    public ViewToImage(Context context) {
        if (context instanceof Activity) {
            final Activity a = (Activity) context;
            initWiewUsing(a);
        }
    }

    /**
     * Saves a View in the filesystem as an Image
     *
     * @param caminhoArquivo Filepath, ex: "/sdcard/pictures/mypicture.jpg"
     * @param formato
     * @param qualidade      Image quality from 0 (high compression/low quality) to
     *                       100 (high quality), in case of some formats may not to
     *                       have effect
     * @return the view as a Bitmap
     * @throws IOException
     */
    public Bitmap write(String caminhoArquivo, Bitmap.CompressFormat formato, int qualidade) throws IOException {
        final File foto = new File(caminhoArquivo);

        // The stream is closed even if writing fails. A zero-size view still creates, and leaves,
        // an empty file.
        final FileOutputStream streamArquivo = new FileOutputStream(foto);
        try {
            return write(streamArquivo, formato, qualidade);
        } finally {
            streamArquivo.close();
        }
    }

    /**
     * @param output         Stream where the image is written
     * @param formato
     * @param qualidade      Image quality from 0 (high compression/low quality) to
     *                       100 (high quality), in case of some formats may not to
     *                       have effect
     * @return the view as a Bitmap
     * @throws IOException
     */
    public Bitmap write(OutputStream output, Bitmap.CompressFormat formato, int qualidade) throws IOException {
        Bitmap bm = null;
        if (output == null) {
            throw new IllegalArgumentException("OutputStream não pode ser nulo!");
        }
        // A view that has not been laid out has zero size; Bitmap.createBitmap rejects zero
        // dimensions, so null is returned and nothing is written.
        if (view != null && (view.getWidth() != 0 && view.getHeight() != 0)) {

            bm = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);

            // cria um canvas com o mesmo tamanho do bitmap, com fundo branco
            Canvas bigcanvas = new Canvas(bm);
            // A white background keeps transparent areas from turning black in formats without
            // alpha, such as JPEG.
            bigcanvas.drawColor(Color.WHITE);
            view.draw(bigcanvas);

            bm.compress(formato, qualidade, output);
            output.flush();
        }
        return bm;
    }

}
