// Stand-in for the app's backend (the *.example PHP endpoints), which can't be had here: a small
// HTTP server on the JDK's com.sun.net.httpserver keeping devices, groups, members, chats and
// locate codes in memory, answering the app's form-encoded Volley POSTs with JSON, and recording
// (and logging) each push it sends, with its target tokens and data, in the list "pushes".
package com.galroto.alertamunicipal.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

public final class Servidor {
    /** One push sent: the device tokens it goes to, and its data ("title", "message", maybe "image", a chat's "idevento"). */
    public static final class Push {
        public final List<String> tokens;
        public final Map<String, String> data;

        Push(List<String> tokens, Map<String, String> data) {
            this.tokens = Collections.unmodifiableList(tokens);
            this.data = Collections.unmodifiableMap(data);
        }

        @Override
        public String toString() { return "PUSH " + tokens + " " + data; }
    }

    private static final class Dispositivo { int id; String tel, email = "", token = "", validado = ""; double lat, lon; }
    private static final class Grupo { int n, admin; String nombre, objetivo, ultimomov; }
    private static final class Miembro { String apodo = ""; int estado = 1, visto; }
    private static final class Chat { int id, sala, idorigen; String detalle; double lat, lon; }
    private static final class Codigo { String codigo, preg, resp; }
    private static final class Localizacion { String tel, lat, lon; }

    /** Every push sent, oldest first; a test may read or clear it. */
    public final List<Push> pushes = Collections.synchronizedList(new ArrayList<>());

    private final Map<String, Dispositivo> dispositivos = new LinkedHashMap<>(); // by phone
    private final Map<Integer, Grupo> grupos = new LinkedHashMap<>();
    private final Map<String, Miembro> miembros = new HashMap<>(); // "group:device id"
    private final List<Chat> chats = new ArrayList<>(); // idevento = position + 1
    private final Map<String, Codigo> codigos = new HashMap<>(); // by phone
    private final List<Localizacion> localizaciones = new ArrayList<>(); // idregistro = position + 1
    // Ids 1 and 2 are the fixed rooms' admins (Grupos asks again for any id below 3); rooms 1 to 3
    // are fixed, so personal groups start at 4.
    private int proximoId = 3, proximoGrupo = 4;
    private final HttpServer http;

    private Servidor(int port) throws IOException {
        grupo(1, "Sala Local", "Grupo de conversación con vecinos a menos de 1km");
        grupo(2, "Sala Global", "Grupo de conversación sin importar la distancia");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ExecutorService hilos = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "servidor");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(hilos);
        http.createContext("/", this::atender);
        http.start();
    }

    /** Starts on 127.0.0.1 (port 0 = a free one) and names it in the property RuteoLocal reads. */
    public static Servidor iniciar(int port) throws IOException {
        Servidor s = new Servidor(port);
        System.setProperty(RuteoLocal.PROPIEDAD, s.url());
        return s;
    }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public static void main(String[] args) throws IOException {
        System.out.println(iniciar(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
    }

    /**
     * What the owner's side of "locate my phone" does: when resp matches the answer stored by
     * pregyrespPush.php, opens a locate request and pushes "Tipo=LOCA<idregistro>@<codigo>" (title "Localizar")
     * to the phone. Returns the idregistro, or 0.
     */
    public synchronized int pedirLocalizacion(String telefono, String resp) {
        Codigo c = codigos.get(telefono);
        Dispositivo d = dispositivos.get(telefono);
        if (c == null || d == null || !c.resp.trim().equalsIgnoreCase(resp.trim())) {
            return 0;
        }
        Localizacion l = new Localizacion();
        l.tel = telefono;
        localizaciones.add(l);
        int id = localizaciones.size();
        push(List.of(d), "Localizar", "Tipo=LOCA" + id + "@" + c.codigo, "");
        return id;
    }

    /** The position ("lat,lon") that answered locate request idregistro, or null. */
    public synchronized String posicion(int idregistro) {
        Localizacion l = localizacion(idregistro);
        return l == null || l.lat == null ? null : l.lat + "," + l.lon;
    }

    private void atender(HttpExchange ex) throws IOException {
        int codigo = 200;
        String r;
        try {
            String ruta = ex.getRequestURI().getPath();
            Map<String, String> p = new HashMap<>();
            for (String par : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                int i = par.indexOf('=');
                if (!par.isEmpty()) {
                    p.put(URLDecoder.decode(i < 0 ? par : par.substring(0, i), StandardCharsets.UTF_8),
                            i < 0 ? "" : URLDecoder.decode(par.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
            synchronized (this) {
                r = responder(ruta.substring(ruta.lastIndexOf('/') + 1), p);
            }
            if (r == null) {
                codigo = 404;
                r = resultado(true, "No existe " + ruta);
            }
        } catch (IllegalArgumentException e) { // missing or malformed field
            r = resultado(true, e instanceof NumberFormatException ? "Dato inválido" : e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            codigo = 500;
            r = resultado(true, String.valueOf(e));
        }
        byte[] b = r.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(codigo, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    private String responder(String fin, Map<String, String> p) {
        switch (fin) {
            case "RegisterDevice.php": {
                Dispositivo d = dispositivo(req(p, "telefono"));
                d.email = txt(p, "email");
                d.token = txt(p, "token");
                d.validado = txt(p, "validado");
                d.lat = num(p, "latitud");
                d.lon = num(p, "longitud");
                return resultado(false, "Dispositivo registrado id:" + d.id);
            }
            case "getMyid.php":
                return resultado(false, "id:" + dispositivo(req(p, "listado")).id);
            case "getGrupos.php": {
                Dispositivo d = dispositivo(req(p, "listado"));
                StringBuilder s = new StringBuilder();
                for (Grupo g : grupos.values()) {
                    Miembro m = miembro(g.n, d);
                    if (m == null) {
                        continue;
                    }
                    long sinleer = chats.stream().filter(c -> c.id > m.visto && c.idorigen != d.id && visible(c, g.n, d.lat, d.lon)).count();
                    s.append(s.length() == 0 ? "" : ",").append(obj("nsala", "" + g.n, "nombregrupo", g.nombre,
                            "idadmin", "" + g.admin, "sinleer", "" + sinleer, "estado", "" + m.estado,
                            "ultimomov", g.ultimomov, "objetivo", g.objetivo));
                }
                return "{\"grupos\":[" + s + "]}";
            }
            case "sendCrearGrupo.php": {
                Dispositivo d = dispositivo(req(p, "telefono"));
                Grupo g = grupo(proximoGrupo++, req(p, "nombre"), txt(p, "descrip"));
                g.admin = d.id;
                miembros.put(g.n + ":" + d.id, new Miembro());
                return resultado(false, "Grupo creado Nro:" + g.n);
            }
            case "sendActualizanombreGrupo.php": {
                Grupo g = grupo(p, "idgrupo");
                Miembro m = miembro(g.n, porId(ent(p, "idmiembro")));
                if (m == null) {
                    return resultado(true, "No es miembro del grupo");
                }
                m.apodo = req(p, "nombre");
                if ("1".equals(txt(p, "tipo").trim()) && g.admin == ent(p, "idmiembro")) {
                    g.objetivo = txt(p, "objetivo");
                }
                return resultado(false, "Datos actualizados Nro:" + g.n);
            }
            case "sendAgregarMiembro.php": {
                Dispositivo d = dispositivo(req(p, "title"));
                Grupo g = grupo(p, "message");
                miembros.computeIfAbsent(g.n + ":" + d.id, k -> new Miembro()).estado = 1;
                return resultado(false, "Miembro agregado Nro:" + g.n);
            }
            case "sendCambiarEstado.php": {
                Grupo g = grupo(p, "idgrupo");
                int estado = ent(p, "estado");
                Miembro m = miembro(g.n, porId(ent(p, "idmiembro")));
                if (estado < 1 || estado > 3 || m == null) {
                    return resultado(true, m == null ? "No es miembro del grupo" : "Estado inválido");
                }
                if (estado == 3 && (g.n == 2 || g.n == 3)) {
                    return resultado(true, "Esta sala solo puede ser silenciada");
                }
                m.estado = estado;
                return resultado(false, "Estado actualizado");
            }
            case "GetChatv3.php": {
                Grupo g = grupo(p, "nsala");
                int mayor = txt(p, "mayor").isBlank() ? 0 : ent(p, "mayor");
                double lat = num(p, "latitud"), lon = num(p, "longitud");
                StringBuilder s = new StringBuilder();
                int ultimo = 0;
                for (Chat c : chats) {
                    if (c.id > mayor && visible(c, g.n, lat, lon)) {
                        s.append(s.length() == 0 ? "" : ",").append(obj("idevento", "" + c.id, "nsala", "" + c.sala,
                                "idorigen", "" + c.idorigen, "detalle", c.detalle));
                        ultimo = c.id;
                    }
                }
                Miembro m = txt(p, "idOrigen").isBlank() ? null : miembro(g.n, porId(ent(p, "idOrigen")));
                if (m != null) {
                    m.visto = Math.max(m.visto, ultimo);
                }
                return "{\"chat\":[" + s + "]}";
            }
            case "sendChatPushv2.php": {
                Grupo g = grupo(p, "sala");
                Chat c = new Chat();
                c.id = chats.size() + 1;
                c.sala = g.n;
                c.idorigen = ent(p, "idorigen");
                c.detalle = req(p, "message");
                c.lat = num(p, "latitud");
                c.lon = num(p, "longitud");
                chats.add(c);
                g.ultimomov = ahora();
                push(oyentes(g.n, porId(c.idorigen), c.lat, c.lon), txt(p, "title"), c.detalle, txt(p, "image"), "idevento", "" + c.id);
                return resultado(false, "" + c.id);
            }
            case "sendMultiplePush.php": {
                Dispositivo emisor = buscar(txt(p, "email"));
                String dest = txt(p, "email2").isBlank() ? txt(p, "params") : txt(p, "email2");
                Set<Dispositivo> a = new LinkedHashSet<>();
                if (dest.isBlank()) {
                    a.addAll(dispositivos.values()); // each receiver applies its own alarm distance
                }
                for (String x : dest.split(",")) { // phones, emails or "G<n>" for a group's listeners
                    x = x.trim();
                    Grupo g = x.matches("[Gg]\\d+") ? grupos.get(Integer.parseInt(x.substring(1))) : null;
                    if (g != null) {
                        a.addAll(oyentes(g.n, emisor, numO(p, "latitud"), numO(p, "longitud")));
                    } else if (buscar(x) != null) {
                        a.add(buscar(x));
                    }
                }
                a.remove(emisor);
                return resultado(false, "Enviado a " + push(a, txt(p, "title"), req(p, "message"), txt(p, "image")));
            }
            case "sendpruebaalarmarecibida.php": {
                Dispositivo d = buscar(req(p, "telorigen"));
                if (d == null) {
                    return resultado(true, "Teléfono desconocido");
                }
                return resultado(false, "Enviado a " + push(List.of(d), txt(p, "title"), req(p, "message"), ""));
            }
            case "pregyrespPush.php": {
                Codigo c = new Codigo();
                c.codigo = req(p, "codigo");
                c.preg = txt(p, "preg");
                c.resp = txt(p, "resp");
                codigos.put(req(p, "telefono"), c);
                return resultado(false, "Código grabado");
            }
            case "buscarlocalizarPush.php": {
                Localizacion l = localizacion(ent(p, "idregistro"));
                Codigo c = l == null ? null : codigos.get(l.tel);
                if (c == null || !c.codigo.equals(req(p, "codigo"))) {
                    return resultado(true, "Registro o código inválido");
                }
                l.lat = "" + num(p, "latitud");
                l.lon = "" + num(p, "longitud");
                return resultado(false, "Posición recibida");
            }
            default:
                return null;
        }
    }

    // ---- state helpers ----

    private Grupo grupo(int n, String nombre, String objetivo) {
        Grupo g = new Grupo();
        g.n = n;
        g.admin = Math.min(n, 2);
        g.nombre = nombre;
        g.objetivo = objetivo;
        g.ultimomov = ahora();
        grupos.put(n, g);
        return g;
    }

    private Grupo grupo(Map<String, String> p, String campo) {
        Grupo g = grupos.get(ent(p, campo));
        if (g == null) {
            throw new IllegalArgumentException("Grupo inexistente");
        }
        return g;
    }

    /** The device of this phone, registered now (with a new id) when unknown. */
    private Dispositivo dispositivo(String tel) {
        return dispositivos.computeIfAbsent(tel.trim(), t -> {
            Dispositivo d = new Dispositivo();
            d.tel = t;
            d.id = proximoId++;
            return d;
        });
    }

    private Dispositivo porId(int id) {
        return dispositivos.values().stream().filter(d -> d.id == id).findFirst().orElse(null);
    }

    private Localizacion localizacion(int id) {
        return id >= 1 && id <= localizaciones.size() ? localizaciones.get(id - 1) : null;
    }

    /** A device by phone (an Argentine mobile with or without the 9 after 54) or email; null when none. */
    private Dispositivo buscar(String x) {
        if (x.isBlank()) {
            return null;
        }
        Dispositivo d = dispositivos.values().stream().filter(o -> sin9(o.tel).equals(sin9(x.trim()))).findFirst().orElse(null);
        return d != null ? d : dispositivos.values().stream().filter(o -> o.email.equalsIgnoreCase(x.trim())).findFirst().orElse(null);
    }

    private static String sin9(String tel) { return tel.startsWith("549") ? "54" + tel.substring(3) : tel; }

    /** The member row; in the fixed rooms every device is a member, listening until it says otherwise. */
    private Miembro miembro(int grupo, Dispositivo d) {
        String k = grupo + ":" + (d == null ? 0 : d.id);
        return d == null ? null : grupo <= 3 ? miembros.computeIfAbsent(k, x -> new Miembro()) : miembros.get(k);
    }

    /** The devices listening (state 1) to a group, the sender aside; in room 1 only those within 1 km. */
    private List<Dispositivo> oyentes(int grupo, Dispositivo emisor, double lat, double lon) {
        return dispositivos.values().stream().filter(d -> d != emisor && miembro(grupo, d) != null
                && miembro(grupo, d).estado == 1 && (grupo != 1 || km(lat, lon, d.lat, d.lon) <= 1)).collect(Collectors.toList());
    }

    private static boolean visible(Chat c, int sala, double lat, double lon) {
        return c.sala == sala && (sala != 1 || km(lat, lon, c.lat, c.lon) <= 1);
    }

    /** Records and logs one push to the devices that have a token; returns how many they are. */
    private int push(Collection<Dispositivo> a, String title, String message, String image, String... extra) {
        List<String> tokens = a.stream().map(d -> d.token).filter(t -> !t.isBlank()).collect(Collectors.toList());
        if (!tokens.isEmpty()) {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("title", title);
            data.put("message", message);
            if (!image.isEmpty()) {
                data.put("image", image);
            }
            for (int i = 0; i < extra.length; i += 2) {
                data.put(extra[i], extra[i + 1]);
            }
            Push push = new Push(tokens, data);
            pushes.add(push);
            System.out.println(push);
        }
        return tokens.size();
    }

    // ---- fields, JSON, time, distance ----

    private static String txt(Map<String, String> p, String k) { return p.getOrDefault(k, ""); }

    private static String req(Map<String, String> p, String k) {
        if (txt(p, k).isBlank()) {
            throw new IllegalArgumentException("Falta " + k);
        }
        return p.get(k);
    }

    private static int ent(Map<String, String> p, String k) { return Integer.parseInt(req(p, k).trim()); }

    private static double num(Map<String, String> p, String k) { return Double.parseDouble(req(p, k).trim()); }

    private static double numO(Map<String, String> p, String k) { return txt(p, k).isBlank() ? 0 : num(p, k); }

    private static String resultado(boolean error, String message) { return obj("error", "" + error, "message", message); }

    private static String obj(String... kv) {
        StringBuilder s = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            s.append(i == 0 ? "" : ",").append(q(kv[i])).append(':').append(q(kv[i + 1]));
        }
        return s.append('}').toString();
    }

    private static String q(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : "" + c);
        }
        return b.append('"').toString();
    }

    private static String ahora() { return new SimpleDateFormat("yyyy/MM/dd#HH:mm").format(new Date()); }

    /** Haversine distance in km. */
    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }
}
