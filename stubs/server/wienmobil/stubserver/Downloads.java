// Stand-in for downloads.example (vienna.zip with a placeholder vienna.map, vienna-gh.zip with the GraphHopper graph built
// from stubs/data/vienna-center.osm), the map tile servers (placeholder tiles) and the event and friend pictures.
package wienmobil.stubserver;

import com.graphhopper.GraphHopper;
import com.graphhopper.routing.util.EncodingManager;
import com.graphhopper.util.CmdArgs;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Downloads {
    private final File osm = new File(StubServer.data, "vienna-center.osm");
    private byte[] graph;

    /** vienna.zip: one entry vienna.map, a mapsforge 3 header for the extract's bounds (the renderer is a stand-in). */
    byte[] mapZip() throws IOException {
        double[] box = {90, 180, -90, -180};
        Matcher m = Pattern.compile("lat=\"([\\d.-]+)\" lon=\"([\\d.-]+)\"").matcher(Files.readString(osm.toPath()));
        while (m.find()) {
            double lat = Double.parseDouble(m.group(1));
            double lon = Double.parseDouble(m.group(2));
            box = new double[]{Math.min(box[0], lat), Math.min(box[1], lon), Math.max(box[2], lat), Math.max(box[3], lon)};
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(header);
        out.writeInt(3);
        // The file-size field is written as 0, where a mapsforge 3 map file stores its real
        // length. The header also stops after the flags byte, so it lacks the POI tag list, the
        // way tag list and the zoom interval configuration that a real file carries.
        out.writeLong(0);
        out.writeLong(osm.lastModified());
        for (double d : box) {
            out.writeInt((int) Math.round(d * 1e6));
        }
        out.writeShort(256);
        out.writeByte(8);
        out.writeBytes("Mercator");
        out.writeByte(0);
        ByteArrayOutputStream map = new ByteArrayOutputStream();
        DataOutputStream file = new DataOutputStream(map);
        file.writeBytes("mapsforge binary OSM");
        file.writeInt(header.size());
        file.write(header.toByteArray());
        return zip(new String[]{"vienna.map"}, new byte[][]{map.toByteArray()});
    }

    /** vienna-gh.zip: the files of a GraphHopper 0.3 graph (CAR,FOOT,BIKE, no CH), flat, as MapArchiveLoadTask unpacks them. */
    synchronized byte[] graphZip() throws IOException {
        if (graph == null) {
            File dir = Files.createTempDirectory("stub-vienna-gh").toFile();
            GraphHopper hopper = new GraphHopper().forMobile();
            hopper.init(new CmdArgs().put("osmreader.osm", osm.getAbsolutePath()).put("graph.location", dir.getAbsolutePath())
                    .put("prepare.minNetworkSize", "1").put("prepare.chShortcuts", "no"));
            hopper.setEncodingManager(new EncodingManager("CAR,FOOT,BIKE"));
            hopper.disableCHShortcuts();
            hopper.importOrLoad();
            hopper.close();
            File[] files = dir.listFiles();
            String[] names = new String[files.length];
            byte[][] contents = new byte[files.length][];
            for (int i = 0; i < files.length; i++) {
                names[i] = files[i].getName();
                contents[i] = Files.readAllBytes(files[i].toPath());
                files[i].delete();
            }
            dir.delete();
            graph = zip(names, contents);
        }
        return graph;
    }

    private static byte[] zip(String[] names, byte[][] contents) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < names.length; i++) {
                zip.putNextEntry(new ZipEntry(names[i]));
                zip.write(contents[i]);
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** A 256 px tile: a light checkerboard shade by tile, tinted by zoom; the label layer is transparent. Null off the map. */
    static byte[] tile(int z, int x, int y, boolean label) throws IOException {
        if (z < 0 || z > 21 || x < 0 || y < 0 || x >= 1 << z || y >= 1 << z) {
            return null;
        }
        int shade = (x + y) % 2 == 0 ? 0xEAE6DC : 0xDDD8CA;
        return png(256, 256, label ? 0 : 0xFF000000 | shade + (z % 8) * 3);
    }

    /** A square picture in a colour taken from its path. */
    static byte[] picture(String path, int size) throws IOException {
        return png(size, size, 0xFF404040 + (StubServer.hash(path) & 0x7F7F7F));
    }

    /** A solid ARGB image as PNG (colour type 6). */
    static byte[] png(int width, int height, int argb) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflate = new DeflaterOutputStream(pixels)) {
            byte[] row = new byte[1 + width * 4];
            for (int i = 0; i < width; i++) {
                row[1 + i * 4] = (byte) (argb >> 16);
                row[2 + i * 4] = (byte) (argb >> 8);
                row[3 + i * 4] = (byte) argb;
                row[4 + i * 4] = (byte) (argb >>> 24);
            }
            for (int y = 0; y < height; y++) {
                deflate.write(row);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(ihdr);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[]{8, 6, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        out.writeInt(data.length);
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        out.write(name);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }
}
