/*
 * Reads features from a shapefile by walking two memory-mapped buffers in step. The .shp buffer
 * moves one shape record per feature, and the .dbf buffer moves one fixed-length attribute record.
 * hasNext opens both files on its first call, skips records flagged as deleted along with their
 * shapes, and releases the mappings once either side runs out. next calls hasNext itself, so
 * callers may use next alone. The .dbf header parsed in open fixes the field names, types, widths
 * and charset that toField uses to turn each trimmed text cell into a typed Field.
 */
package com.jalleto.android.shapefile;

import com.jalleto.android.geometry.Geometry;
import com.jalleto.android.geometry.Point;
import com.jalleto.android.geometry.Polygon;
import com.jalleto.android.geometry.Polyline;
import com.jalleto.android.geometry.feature.Feature;
import com.jalleto.android.geometry.feature.Field;
import com.jalleto.android.utility.NIOUtilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.NoSuchElementException;

/** 
 * 类FeatureReader按顺序读取Shapefile（.shp图形和.dbf属性）中的要素。
 * <p>
 * 每个要素的字段依次为：FID（记录号，Integer）、SHAPE（图形，类型为Geometry.class）、
 * 然后是.dbf中的各字段（C为String，有小数位的N和F为Double，其余N为Integer或Long，L为Boolean，其他为String）。
 * 支持点、线、面（含Z、M类型，只取X、Y）；已删除的记录被跳过。
 */
public class FeatureReader {
	/**
	 * Size of the fixed .shp file header in bytes; the first shape record starts right after it.
	 */
	private static final int SHP_HEADER_LENGTH = 100;
	private static final int LDID_GBK = 0x4D; // .dbf语言驱动ID：936简体中文
	private final String shpPath;
	private ByteBuffer shpBuffer; // .shp文件映射
	private ByteBuffer dbfBuffer; // .dbf文件映射
	private String[] fieldNames;
	private char[] fieldTypes;
	private int[] fieldLengths;
	private int[] fieldDecimals;
	private int recordCount; // .dbf记录数
	private int recordLength; // .dbf每条记录的字节数
	private int recordIndex; // 下一条.dbf记录的序号
	private Charset charset;
	/**
	 * open sets this before touching any file, so it is only ever attempted once.
	 */
	private boolean opened;
	/** 
	 * 构造函数，文件在第一次调用hasNext时打开
	 * @param shpPath .shp文件路径，同名的.dbf（和可选的.cpg）放在同一目录
	 */
	public FeatureReader(String shpPath) {
		this.shpPath = shpPath;
	}
	/** 
	 * 是否还有要素
	 * @return 还有未读的要素为true
	 * @throws IOException 文件不存在或格式错误
	 */
	public boolean hasNext() throws IOException {
		if (!opened) {
			open();
		}
		if (shpBuffer == null) {
			return false;
		}
		// skip records marked as deleted in the .dbf, with their shapes
		while (recordIndex < recordCount && shpBuffer.remaining() >= 8
				&& dbfBuffer.get(dbfBuffer.position()) == '*') {
			skipShape();
			dbfBuffer.position(dbfBuffer.position() + recordLength);
			recordIndex++;
		}
		// Reading stops at whichever file ends first.
		if (recordIndex < recordCount && shpBuffer.remaining() >= 8) {
			return true;
		}
		// After close both buffers are null, so every later call returns false at the null check
		// above.
		close();
		return false;
	}
	/** 
	 * 读取下一个要素
	 * @return 要素
	 * @throws IOException 格式错误或不支持的图形类型
	 */
	public Feature next() throws IOException {
		if (!hasNext()) {
			throw new NoSuchElementException("No more features in " + shpPath);
		}
		// The record header is big-endian, while readGeometry switches to little-endian for the
		// content.
		shpBuffer.order(ByteOrder.BIG_ENDIAN);
		int recordNumber = shpBuffer.getInt();
		// The content length is counted in 16-bit words. Operands are evaluated left to right. At
		// position 100, the record-number read moves to 104, so position() gives 104 and adding 4
		// gives 108, the content start. getInt then reads, say, 10 words, so contentEnd is 108 +
		// 20 = 128.
		int contentEnd = shpBuffer.position() + 4 + shpBuffer.getInt() * 2;
		Geometry geometry = readGeometry();
		// Jumping to contentEnd skips any Z or M data that readGeometry leaves unread.
		shpBuffer.position(contentEnd);

		Feature feature = new Feature(fieldNames.length + 2);
		// FID comes from the .shp record number, not from the .dbf index.
		feature.getFields()[0] = new Field("FID", Integer.class, 10, 0, recordNumber);
		feature.getFields()[1] = new Field("SHAPE", Geometry.class, 0, 0, geometry);
		int recordStart = dbfBuffer.position();
		// Each field is read at its own offset, and the end position is set from recordLength. Any
		// bytes not covered by the field widths are therefore skipped.
		int offset = recordStart + 1; // the first byte is the deletion flag
		for (int i = 0; i < fieldNames.length; i++) {
			byte[] bytes = new byte[fieldLengths[i]];
			dbfBuffer.position(offset);
			dbfBuffer.get(bytes);
			offset += fieldLengths[i];
			feature.getFields()[i + 2] = toField(i, new String(bytes, charset).trim());
		}
		dbfBuffer.position(recordStart + recordLength);
		recordIndex++;
		return feature;
	}

	private void open() throws IOException {
		opened = true;
		// The extension is stripped without regard to case. The .shp file keeps an upper-case
		// extension only when the path ends exactly in ".SHP"; .dbf is tried in lower case first,
		// then upper case, and .cpg only in lower case.
		String base = shpPath.toLowerCase().endsWith(".shp") ? shpPath.substring(0, shpPath.length() - 4) : shpPath;
		shpBuffer = map(new File(base + (shpPath.endsWith(".SHP") ? ".SHP" : ".shp")));
		File dbfFile = new File(base + ".dbf");
		dbfBuffer = map(dbfFile.exists() ? dbfFile : new File(base + ".DBF"));

		// Besides checking the file code, this call leaves the buffer big-endian.
		if (shpBuffer.order(ByteOrder.BIG_ENDIAN).getInt(0) != 9994) {
			throw new IOException("Not a shapefile: " + shpPath);
		}
		shpBuffer.position(SHP_HEADER_LENGTH);

		dbfBuffer.order(ByteOrder.LITTLE_ENDIAN);
		// These are dBASE header fields read little-endian: the record count is an int at 4, the
		// header and record lengths are unsigned shorts at 8 and 10, and the language-driver byte
		// is at 29.
		recordCount = dbfBuffer.getInt(4);
		int headerLength = dbfBuffer.getShort(8) & 0xFFFF;
		recordLength = dbfBuffer.getShort(10) & 0xFFFF;
		charset = charset(new File(base + ".cpg"), dbfBuffer.get(29) & 0xFF);
		ArrayList<byte[]> descriptors = new ArrayList<>();
		// Field descriptors are 32-byte entries starting at offset 32 and ending at a 0x0D byte or
		// the header end. With a header length of 97, entries at 32 and 64 are read, and the loop
		// stops at 96 because 96 + 32 > 97.
		for (int pos = 32; pos + 32 <= headerLength && dbfBuffer.get(pos) != 0x0D; pos += 32) {
			byte[] descriptor = new byte[32];
			dbfBuffer.position(pos);
			dbfBuffer.get(descriptor);
			descriptors.add(descriptor);
		}
		int n = descriptors.size();
		fieldNames = new String[n];
		fieldTypes = new char[n];
		fieldLengths = new int[n];
		fieldDecimals = new int[n];
		for (int i = 0; i < n; i++) {
			byte[] d = descriptors.get(i);
			int nameLength = 0;
			// A field name takes up to 11 bytes and ends at the first zero byte.
			while (nameLength < 11 && d[nameLength] != 0) {
				nameLength++;
			}
			fieldNames[i] = new String(d, 0, nameLength, charset).trim();
			fieldTypes[i] = (char) d[11];
			// Width and decimal count are unsigned bytes at offsets 16 and 17 of each descriptor.
			fieldLengths[i] = d[16] & 0xFF;
			fieldDecimals[i] = d[17] & 0xFF;
		}
		// This leaves the .dbf buffer at the first record, which is the state hasNext expects.
		dbfBuffer.position(headerLength);
	}

	private static ByteBuffer map(File file) throws IOException {
		if (!file.exists()) {
			throw new FileNotFoundException("File (" + file.getPath() + ") is not exists!");
		}
		// A mapping stays valid after its channel and file are closed, so closing them here does
		// not affect the returned buffer.
		try (RandomAccessFile raf = new RandomAccessFile(file, "r"); FileChannel channel = raf.getChannel()) {
			return channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
		}
	}

	/** .cpg给出的编码优先，其次按.dbf语言驱动ID，否则UTF-8 */
	private static Charset charset(File cpgFile, int ldid) throws IOException {
		// A .cpg naming a charset the JVM does not support falls through to the language-driver
		// choice.
		if (cpgFile.exists()) {
			String name = new String(Files.readAllBytes(cpgFile.toPath()), StandardCharsets.US_ASCII).trim();
			if (Charset.isSupported(name)) {
				return Charset.forName(name);
			}
		}
		return ldid == LDID_GBK ? Charset.forName("GBK") : StandardCharsets.UTF_8;
	}

	private void skipShape() {
		shpBuffer.order(ByteOrder.BIG_ENDIAN);
		// This reads the content length at position + 4 without moving, then skips the 8-byte
		// header plus that many words times two.
		int contentLength = shpBuffer.getInt(shpBuffer.position() + 4);
		shpBuffer.position(shpBuffer.position() + 8 + contentLength * 2);
	}

	private Geometry readGeometry() throws IOException {
		shpBuffer.order(ByteOrder.LITTLE_ENDIAN);
		int shapeType = shpBuffer.getInt();
		switch (shapeType) {
			case 0: // Null
				return null;
			case 1: // Point, PointZ, PointM
			case 11:
			case 21:
				// Only X and Y are read, narrowed to float. Any Z or M values stay unread, and
				// next skips them.
				return new Point((float) shpBuffer.getDouble(), (float) shpBuffer.getDouble());
			case 3: // PolyLine, PolyLineZ, PolyLineM
			case 13:
			case 23:
			case 5: // Polygon, PolygonZ, PolygonM
			case 15:
			case 25:
				// The bounding box is four doubles, 32 bytes in all.
				shpBuffer.position(shpBuffer.position() + 32); // bounding box
				int numParts = shpBuffer.getInt();
				int numPoints = shpBuffer.getInt();
				int[] parts = new int[numParts];
				for (int i = 0; i < numParts; i++) {
					parts[i] = shpBuffer.getInt();
				}
				ArrayList<Point> points = new ArrayList<>(numPoints);
				for (int i = 0; i < numPoints; i++) {
					points.add(new Point((float) shpBuffer.getDouble(), (float) shpBuffer.getDouble()));
				}
				// Types 3, 13 and 23 all end in 3 and become polylines; 5, 15 and 25 become
				// polygons.
				return shapeType % 10 == 3 ? new Polyline(parts, points) : new Polygon(parts, points);
			default:
				throw new IOException("Unsupported shape type " + shapeType + " in " + shpPath);
		}
	}

	private Field toField(int i, String text) {
		String name = fieldNames[i];
		int length = fieldLengths[i];
		int decimals = fieldDecimals[i];
		switch (fieldTypes[i]) {
			case 'N':
			case 'F':
				// A blank cell, or one starting with '*', becomes a null value for every numeric
				// flavour.
				boolean empty = text.isEmpty() || text.startsWith("*");
				if (decimals > 0 || fieldTypes[i] == 'F') {
					return new Field(name, Double.class, length, decimals, empty ? null : Double.valueOf(text));
				}
				// A width under 10 holds at most 9 digits, which always fits in an int. Wider
				// columns are read as long.
				if (length < 10) {
					return new Field(name, Integer.class, length, 0, empty ? null : Integer.valueOf(text));
				}
				return new Field(name, Long.class, length, 0, empty ? null : Long.valueOf(text));
			case 'L':
				Boolean value = null;
				// The first character decides the value: Y, y, T or t gives true, N, n, F or f
				// gives false, and anything else, including blank, gives null.
				if (!text.isEmpty() && "YyTt".indexOf(text.charAt(0)) >= 0) {
					value = Boolean.TRUE;
				} else if (!text.isEmpty() && "NnFf".indexOf(text.charAt(0)) >= 0) {
					value = Boolean.FALSE;
				}
				return new Field(name, Boolean.class, length, 0, value);
			default:
				return new Field(name, String.class, length, decimals, text);
		}
	}

	/** 读完后释放文件映射 */
	private void close() {
		NIOUtilities.clean(shpBuffer);
		NIOUtilities.clean(dbfBuffer);
		// Setting these to null is what makes hasNext report the end from now on.
		shpBuffer = null;
		dbfBuffer = null;
	}
}
