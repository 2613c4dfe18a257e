package com.talleza.utilities.interfaces;

/**
 * Receives a mime type lookup result, or an error callback.
 */
public interface OnGetMimeTypeListener {
    /**
     * Devuelve el mime type del recurso en caso de obtenerse correctamente
     *
     * @param mimeType Mimetype de solicitado
     */
    void OnGetMimeType(String mimeType);

    /**
     * Se invoca cuando el mimeType no se pudo averiguar
     */
    void OnGetMimeTypeError();
}
