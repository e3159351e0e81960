package br.com.lorrono.android.common.controller;

/**
 * Marker type with no methods.
 */
public interface IController {
}
