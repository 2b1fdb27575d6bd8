/*
 * Compresses a string into zlib-format bytes with Deflater at best compression and restores it
 * with Inflater. Both directions use the platform default charset, so bytes restored under a
 * different default may not match the original string.
 */
package com.zalnetor.todock.utils;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * 文字列を圧縮するユーティリティクラスです。
 */
public class StringZip {

	/**
	 * 文字列を圧縮します。
	 * 
	 * @param str
	 * @return
	 * @throws Exception
	 */
	public static byte[] compress(String str) throws Exception {

		Deflater         compresser = null;
		byte[]           result     = null;
		ByteArrayOutputStream bout     = null;

		try {

			byte[] inputBytes = str.getBytes();
			compresser        = new Deflater();
			compresser.setLevel(Deflater.BEST_COMPRESSION);
			compresser.setInput(inputBytes);
			// finish() marks the input as complete; without it, finished() would never turn true
			// and the loop below would not end.
			compresser.finish();
			// The input length is only a starting capacity; the stream grows if the compressed
			// output is larger.
			bout = new ByteArrayOutputStream(inputBytes.length);

			byte[] buf = new byte[1024];

			while (!compresser.finished()) {
				int compressedDataLength = compresser.deflate(buf);
				bout.write(buf, 0, compressedDataLength);
			}

			bout.flush();
			bout.close();
			compresser.end();

			result = bout.toByteArray();

		} catch (Exception e) {
			throw e;
		} finally {

			if(bout != null){
				try { bout.close(); }catch(Exception e){}
			}
			if(compresser != null){
				try { compresser.end(); }catch(Exception e){}
			}
		}

		return result;
	}

	/**
	 * 圧縮されたデータを復元します。
	 * 
	 * @param compBytes
	 * @return
	 * @throws Exception
	 */
	public static String uncompress(byte[] compBytes) throws Exception{

		ByteArrayOutputStream  output = null;
		Inflater               decompresser = null;

		try {

			decompresser = new Inflater();
			decompresser.setInput(compBytes);
			decompresser.finished();
			output = new ByteArrayOutputStream();

			byte[] buf = new byte[1024];

			// Inflates up to 1024 bytes per round until the end of the compressed stream is
			// reached.
			while (!decompresser.finished()) {
				int decompressedDataLength = decompresser.inflate(buf);
				output.write(buf, 0, decompressedDataLength);
			}

			output.flush();
			output.close();
			decompresser.end();

			// Decodes with the default charset, matching str.getBytes() in compress.
			return output.toString();

		} catch (Exception e) {
			throw e;
		} finally {

			if(output != null){
				try { output.close(); }catch(Exception e){}
			}
			if(decompresser != null){
				try { decompresser.end(); }catch(Exception e){}
			}
		}

	}
}
