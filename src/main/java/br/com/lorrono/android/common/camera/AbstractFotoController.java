/*
 * Base class for the controllers that store the photos of one screen. Subclasses list, save and
 * remove photos, and each call is keyed by the caller's Bundle and request code. The database
 * helper always comes from the AppDBHelper singleton. The remaining methods are optional hooks
 * whose defaults do nothing or return null.
 */
package br.com.lorrono.android.common.camera;

import android.content.Context;
import android.os.Bundle;

import br.com.lorrono.android.common.controller.AbstractController;
import br.com.lorrono.android.common.database.AbstractDBHelper;
import br.com.lorrono.android.common.database.AppDBHelper;

import java.util.List;

public abstract class AbstractFotoController extends AbstractController {

    /**
     * Subclasses need a public constructor with this single Context parameter, because
     * CameraController creates them by reflection through getConstructor(Context.class).
     */
    public AbstractFotoController(Context context) {
        super(context);
    }

    @Override
    protected AbstractDBHelper createDBHelper() {
        return AppDBHelper.getInstance(getContext());
    }

    public abstract List<FotoDecorator> getListFotos(Bundle args, Integer requestTakePicture) throws Exception;

    public abstract void saveFoto(byte[] image, String observacao, Integer requestTakePicture, Bundle args) throws Exception;

    public abstract void removeFoto(FotoDecorator foto, Integer requestTakePicture, Bundle args) throws Exception;

    public void enviarFoto(FotoDecorator foto, Integer requestTakePicture, Bundle args) throws Exception {
    }

    public String getTipoFoto(Bundle args, Integer requestTakePicture) {
        return null;
    }

    public Integer getQtdMaxTipoFoto(Bundle args, Integer requestTakePicture) {
        return null;
    }

    public String titleTakePicture(Bundle args, Integer requestTakePicture) throws Exception {
        return null;
    }

    public String titlePreviewPicture(FotoDecorator decorator, Integer requestTakePicture, Bundle args) throws Exception {
        return null;
    }
}
