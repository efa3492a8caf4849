// Stand-in server: the files and pages it hands out, made in code from the state (pictures as PNG,
// videos as FLV screen video, songs as silent MP3 frames, lyrics, the update download), the H5
// pages and the music search answers.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Files {

    private Files() {
    }

    /** {content type, bytes} for path, or null when there is nothing there. */
    static Object[] get(State s, String path, Req r) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        String base = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        if (s.uploads.containsKey(path)) {
            return new Object[]{"image/png", s.uploads.get(path)};
        } else if (path.startsWith("/img/") && name.endsWith(".png")) {
            return new Object[]{"image/png", png(path.startsWith("/img/splash") ? 90 : 64, path.startsWith("/img/splash") ? 160 : 64, path.hashCode())};
        } else if ((path.startsWith("/live/") || path.startsWith("/video/")) && name.endsWith(".flv")) {
            return new Object[]{"video/x-flv", flv(base.hashCode())};
        } else if (path.startsWith("/download/") && name.endsWith(".apk")) {
            return new Object[]{"application/vnd.android.package-archive", apk(s)};
        } else if (path.startsWith("/music/")) {
            State.Song song = song(s, base);
            if (song == null) {
                return null;
            }
            return name.endsWith(".lrc") ? new Object[]{"text/plain; charset=utf-8", lrc(song)} : new Object[]{"audio/mpeg", mp3(2)};
        } else if (path.equals("/v1/restserver/ting")) {
            return new Object[]{"application/json; charset=utf-8", StubServer.GSON.toJson(music(s, r)).getBytes(StandardCharsets.UTF_8)};
        } else if (path.startsWith("/H5/") && name.endsWith(".html")) {
            String page = Pages.page(s, base, r);
            return page == null ? null : new Object[]{"text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8)};
        }
        return null;
    }

    static State.Song song(State s, String songid) {
        for (State.Song song : s.songs) {
            if (song.songid.equals(songid)) {
                return song;
            }
        }
        return null;
    }

    /** The music search: the song suggestions for `query`, or one song's file and lyrics links. */
    static Map<String, Object> music(State s, Req r) {
        Map<String, Object> m = new LinkedHashMap<>();
        if (r.str("method").endsWith("catalogSug")) {
            List<Map<String, Object>> list = new ArrayList<>();
            String q = r.str("query").trim().toLowerCase();
            for (State.Song song : s.songs) {
                if (!q.isEmpty() && (song.songname.toLowerCase().contains(q) || song.artistname.toLowerCase().contains(q))) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("songid", song.songid);
                    item.put("songname", song.songname);
                    item.put("artistname", song.artistname);
                    list.add(item);
                }
            }
            m.put("error_code", 22000);
            m.put("song", list);
        } else if (r.str("method").endsWith("downWeb") && song(s, r.str("songid")) != null) {
            State.Song song = song(s, r.str("songid"));
            Map<String, Object> file = new LinkedHashMap<>();
            file.put("file_link", s.abs("/music/" + song.songid + ".mp3"));
            List<Object> bitrate = new ArrayList<>();
            bitrate.add(file);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("songid", song.songid);
            info.put("title", song.songname);
            info.put("author", song.artistname);
            info.put("lrclink", s.abs("/music/" + song.songid + ".lrc"));
            m.put("error_code", 22000);
            m.put("bitrate", bitrate);
            m.put("songinfo", info);
        } else {
            m.put("error_code", 22005);
        }
        return m;
    }

    static byte[] lrc(State.Song song) {
        return ("[ti:" + song.songname + "]\n[ar:" + song.artistname + "]\n[00:00.00]" + song.songname
                + "\n[00:01.00]" + song.artistname + "\n").getBytes(StandardCharsets.UTF_8);
    }

    /** Silent MPEG-1 layer III frames (128 kbit/s, 44.1 kHz, mono), about `seconds` long. */
    static byte[] mp3(int seconds) {
        int frames = seconds * 44100 / 1152;
        byte[] out = new byte[frames * 417];
        for (int i = 0; i < frames; i++) {
            out[i * 417] = (byte) 0xFF;
            out[i * 417 + 1] = (byte) 0xFB;
            out[i * 417 + 2] = (byte) 0x90;
            out[i * 417 + 3] = (byte) 0xC0;
        }
        return out;
    }

    /** The update download: a zip holding the version it stands for. */
    static byte[] apk(State s) {
        // The zip holds only version.txt, so unlike a real Android package it carries no manifest,
        // code or signature, and an Android installer would not accept it.
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                ZipEntry e = new ZipEntry("version.txt");
                e.setTime(0);
                zip.putNextEntry(e);
                zip.write(String.valueOf(s.version.get("versionName")).getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A w x h picture: a two-colour gradient picked by seed. */
    static byte[] png(int w, int h, int seed) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write((seed >> 16) & 0xFF ^ y);
                raw.write((seed >> 8) & 0xFF ^ x);
                raw.write(seed & 0xFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", deflate(raw.toByteArray()));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int32(out, data.length);
        out.write(t);
        out.write(data);
        int32(out, (int) crc.getValue());
    }

    private static void int32(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    private static byte[] deflate(byte[] data) {
        Deflater d = new Deflater();
        d.setInput(data);
        d.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) {
            out.write(buf, 0, d.deflate(buf));
        }
        d.end();
        return out.toByteArray();
    }

    /** Two seconds of 64x64 FLV screen video (codec 3), ten key frames a second fading by seed. */
    static byte[] flv(int seed) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{'F', 'L', 'V', 1, 1, 0, 0, 0, 9, 0, 0, 0, 0});
        for (int f = 0; f < 20; f++) {
            ByteArrayOutputStream tag = new ByteArrayOutputStream();
            tag.write(0x13);
            tag.write(new byte[]{0x10, 0x40, 0x10, 0x40});
            byte[] block = new byte[32 * 32 * 3];
            for (int i = 0; i < block.length; i += 3) {
                block[i] = (byte) (seed + f * 12);
                block[i + 1] = (byte) (seed >> 8);
                block[i + 2] = (byte) (f * 12);
            }
            byte[] packed = deflate(block);
            for (int b = 0; b < 4; b++) {
                tag.write(packed.length >> 8);
                tag.write(packed.length);
                tag.write(packed);
            }
            byte[] data = tag.toByteArray();
            int time = f * 100;
            out.write(new byte[]{9, (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length,
                    (byte) (time >> 16), (byte) (time >> 8), (byte) time, 0, 0, 0, 0});
            out.write(data);
            int32(out, data.length + 11);
        }
        return out.toByteArray();
    }
}
