/*
 * Uploads one local file over FTP using the server, account and receive directory taken from the
 * staff info held in Globals. It connects, logs in, switches to binary and passive mode, changes
 * into the receive directory, creates the target subdirectory if needed, enters it and stores the
 * file under its own name. Each failed step, and any unexpected exception, is reported as
 * BaseException MSG_E_5011 with the file name. The stream and the connection are closed whatever
 * the outcome.
 */
package com.zalnetor.todock.logic;

import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.db.StaffInfo;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.utils.Utils;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * <pre>
 *  スタッフ情報（m_staff_info）のFTPアカウントで、受信ディレクトリ配下の
 *  指定ディレクトリへファイルをアップロードします。
 * </pre>
 */
public class FileUpload {

	/** ログ出力用TAG */
	private static final String TAG = FileUpload.class.getName();

	/** FTPの既定ポート */
	private static final int DEFAULT_PORT = 21;

	/** グローバル情報 */
	private Globals global;

	/**
	 * コンストラクタ
	 *
	 * @param global
	 *            グローバル情報
	 */
	public FileUpload(Globals global) {
		this.global = global;
	}

	/**
	 * ファイルをアップロードします（バイナリ、パッシブモード）。
	 *
	 * @param file
	 *            アップロードするファイル
	 * @param dirName
	 *            受信ディレクトリ配下に作成するディレクトリ名
	 * @throws BaseException
	 */
	public void upload(File file, String dirName) throws BaseException {
		FTPClient ftp = new FTPClient();
		InputStream is = null;
		try {
			StaffInfo staff = global.getStaffInfo();

			// IPADDRESS は「ホスト」または「ホスト:ポート」
			String host = staff.getIpAddress().trim();
			int port = DEFAULT_PORT;
			int idx = host.indexOf(':');
			// Splits the port off only when there is exactly one colon that is not the first
			// character. "h:2121" gives host h and port 2121, while "h" and any value with two or
			// more colons keep port 21 and the whole string as the host.
			if (idx > 0 && idx == host.lastIndexOf(':')) {
				// A non-numeric port such as "h:abc" falls back to 21 through Utils.getInteger.
				port = Utils.getInteger(host.substring(idx + 1), DEFAULT_PORT);
				host = host.substring(0, idx);
			}

			ftp.connect(host, port);
			// Short-circuit order means login is only tried after a positive connect reply, and a
			// rejected login is treated the same as a refused connection.
			if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())
					|| !ftp.login(staff.getFtpUser(), staff.getFtpPassword())) {
				throw new BaseException(TAG, "MSG_E_5011", new String[] { file.getName() });
			}
			// Binary type is set so the file bytes are sent unchanged; passive mode makes the
			// client open the data connection.
			ftp.setFileType(FTP.BINARY_FILE_TYPE);
			ftp.enterLocalPassiveMode();

			// The receive directory is optional: when it is not set, the subdirectory is created
			// relative to the login directory.
			if (Utils.isNotNull(staff.getFtpRecvDir()) && !ftp.changeWorkingDirectory(staff.getFtpRecvDir())) {
				throw new BaseException(TAG, "MSG_E_5011", new String[] { file.getName() });
			}
			// 同じ回の2ファイル目以降は作成済みのため、作成結果は問わない
			ftp.makeDirectory(dirName);
			// This check is what detects a real failure to create the directory, since the result
			// of makeDirectory is ignored.
			if (!ftp.changeWorkingDirectory(dirName)) {
				throw new BaseException(TAG, "MSG_E_5011", new String[] { file.getName() });
			}

			is = new FileInputStream(file);
			// The remote name is the local file name, so an existing remote file with that name in
			// the directory is the target of the store.
			if (!ftp.storeFile(file.getName(), is)) {
				throw new BaseException(TAG, "MSG_E_5011", new String[] { file.getName() });
			}
			ftp.logout();
		} catch (BaseException e) {
			throw e;
		} catch (Exception e) {
			throw new BaseException(TAG, "MSG_E_5011", new String[] { file.getName() }, e);
		} finally {
			// Cleanup errors are swallowed so they cannot replace the exception already being
			// thrown.
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
			}
			try {
				if (ftp.isConnected()) {
					ftp.disconnect();
				}
			} catch (Exception e) {
			}
		}
	}
}
