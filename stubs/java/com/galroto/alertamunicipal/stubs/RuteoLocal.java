// Stand-in for the network setting of the app's backend, which can't be had here: it makes every
// http/https URL whose host ends in ".example" reach the local stand-in server (Servidor) named by
// the system property "alertamunicipal.servidor"; all other URLs keep the JDK's own handlers.
package com.galroto.alertamunicipal.stubs;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public final class RuteoLocal {
    /** Base URL of the server on this machine, e.g. http://127.0.0.1:8080, read at each connection. */
    public static final String PROPIEDAD = "alertamunicipal.servidor";
    // URL.setURLStreamHandlerFactory works once per JVM, and Robolectric may load this class in
    // several class loaders, so "already installed" lives in a system property.
    private static final String INSTALADO = "alertamunicipal.ruteo.instalado";

    private RuteoLocal() {}

    public static synchronized void instalar() throws MalformedURLException {
        if (System.getProperty(INSTALADO) != null) {
            return;
        }
        // URLs made before the factory is set keep the JDK's handlers; a URL built with one of
        // them as context inherits that handler, which is how other hosts are delegated.
        final URL jdkHttp = new URL("http://localhost/");
        final URL jdkHttps = new URL("https://localhost/");
        URL.setURLStreamHandlerFactory(protocolo -> {
            if (!protocolo.equals("http") && !protocolo.equals("https")) {
                return null;
            }
            final URL jdk = protocolo.equals("http") ? jdkHttp : jdkHttps;
            return new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    if (u.getHost().endsWith(".example")) {
                        String base = System.getProperty(PROPIEDAD);
                        if (base == null) {
                            throw new IOException("Falta la propiedad " + PROPIEDAD);
                        }
                        base = base.replaceAll("/+$", "");
                        return new URL(base.startsWith("https:") ? jdkHttps : jdkHttp, base + u.getFile()).openConnection();
                    }
                    return new URL(jdk, u.toExternalForm()).openConnection();
                }
            };
        });
        System.setProperty(INSTALADO, "true");
    }
}
