package br.com.lorrono.android.common.admin;

import android.app.admin.DeviceAdminReceiver;

/** Administrador do aparelho, habilitado pelo usuário para o modo quiosque. */
public class AppDeviceAdminReceiver extends DeviceAdminReceiver {
}
