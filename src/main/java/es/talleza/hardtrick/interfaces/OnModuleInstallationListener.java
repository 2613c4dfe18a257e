package es.talleza.hardtrick.interfaces;

/**
 * Implementar esta interfaz para que nuestro reproductor nos indique cuando se haya terminado de instalar los modulos necesarios.
 */
public interface OnModuleInstallationListener {

    /**
     * Se llama cuando termina la instalacion de los modulos
     */
    void onModuleInstallation(boolean inError);
}
