/* Stand-in for the app's server: the picture placeholders it serves at /pic/<name>.png,
 * solid-colour PNGs written here (zlib + CRC), the colour chosen from the name. */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

class Png {
	static final int SIZE = 64;
	private static final int[] COLOURS = {0xff9500, 0xf25c3c, 0x8fd566, 0x4aa3df, 0xf5c142, 0xb07cd8, 0x5fc9b5};

	/** A SIZE x SIZE PNG of one colour picked by the name's hash. */
	static byte[] solid(String name) throws Exception {
		int rgb = COLOURS[(name.hashCode() & 0x7fffffff) % COLOURS.length];
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < SIZE; y++) {
			raw.write(0);
			for (int x = 0; x < SIZE; x++) {
				raw.write(rgb >> 16);
				raw.write((rgb >> 8) & 0xff);
				raw.write(rgb & 0xff);
			}
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		DeflaterOutputStream d = new DeflaterOutputStream(z);
		d.write(raw.toByteArray());
		d.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(out);
		o.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream h = new DataOutputStream(ihdr);
		h.writeInt(SIZE);
		h.writeInt(SIZE);
		h.write(new byte[] {8, 2, 0, 0, 0});
		chunk(o, "IHDR", ihdr.toByteArray());
		chunk(o, "IDAT", z.toByteArray());
		chunk(o, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(DataOutputStream o, String type, byte[] data) throws Exception {
		o.writeInt(data.length);
		byte[] t = type.getBytes("US-ASCII");
		o.write(t);
		o.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		o.writeInt((int) crc.getValue());
	}
}
