/*
 * Stand-in for outside code (the cloudstack p2p torrent library), written from its callers in
 * this program: service org.cloudstack.p2p.torrent.downloadManager,
 * which starts a PieceDownloader for each torrent added.
 */
package org.cloudstack.p2p.torrent;

import java.io.File;

import org.cloudstack.core.service.ServiceIF;
import org.cloudstack.core.util.SettingsManager;

public class DownloadManager implements ServiceIF {

	private static final String DOWNLOADS = "downloads";

	/** <rootDir>/downloads/, made when missing. */
	public static String getDownloadDirectory() {
		File dir = new File(SettingsManager.getInstance().getRootDir(), DOWNLOADS);
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}

	/**
	 * Downloads torrent's file from the peer with JXTA id toJxtaId, asking its transfer channel
	 * for url (a path or a file URI there); fromId names who asks.
	 */
	public PieceDownloader addTorrent(Torrent torrent, String fromId, String toJxtaId, String url) {
		PieceDownloader downloader = new PieceDownloader(torrent, fromId, toJxtaId, url);
		downloader.schedule();
		return downloader;
	}
}
