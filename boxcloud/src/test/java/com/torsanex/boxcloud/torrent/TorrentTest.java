/*
 * Tests serving a shared file as a torrent from the local web server and downloading its pieces
 * through the DownloadManager. start signs alice in, writes 1200 KiB of seeded random data to a
 * file with a space in its name, registers it as an item shared with bob, and sets the torrent
 * transfer provider before p2p signIn. get opens a request to the web server's port, and download
 * waits for the first event of a download job that is not a progress report. The test covers the
 * torrent response, concurrent requests, a download by file URI, one by a plain path, and an
 * unknown file.
 */
package com.torsanex.boxcloud.torrent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torsanex.boxcloud.StandIns;
import com.torsanex.boxcloud.contacts.ContactsManager;
import com.torsanex.boxcloud.contacts.model.File;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.cloudstack.core.service.ServiceRepository;
import org.cloudstack.p2p.P2PServiceIF;
import org.cloudstack.p2p.torrent.DownloadManager;
import org.cloudstack.p2p.torrent.PieceDownloader;
import org.cloudstack.p2p.torrent.Torrent;
import org.cloudstack.p2p.torrent.TorrentChannel;
import org.cloudstack.p2p.torrent.TorrentFactory;
import org.cloudstack.p2webserver.P2WebServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TorrentTest {

	static final String UID = "http://alice.appvendor.example";
	Path root, shared;
	/**
	 * Fills three pieces; the assertions below expect that count.
	 */
	byte[] data = new byte[1200 * 1024];
	ContactsManager cm;

	@Before
	public void start() throws Exception {
		StandIns.startNetwork();
		root = StandIns.user("alice", null);
		new Random(7).nextBytes(data);
		shared = Files.createDirectories(root.resolve("shared")).resolve("big file.bin");
		Files.write(shared, data);
		cm = (ContactsManager) ServiceRepository.getInstance().getService("com.torsanex.dragnshare.contacts");
		// The URI encodes the space as %20, while the path on disk holds a real space.
		File.createFile(UID + "/file/h/1/big%20file.bin", cm.addContact("http://bob.appvendor.example", "Bob", null),
				shared.toString(), "big", "", "", "", "", "", null, null, false, UID,
				cm.getFileShare(cm.getRDFObject("http://bob.appvendor.example")), false, false);
		P2PServiceIF p2p = (P2PServiceIF) ServiceRepository.getInstance().getService("org.cloudstack.p2p");
		((TorrentChannel) p2p.getChannel("org.cloudstack.p2p.torrent")).setTorrentTransferProvider(new BoxCloudTorrentTransferProvider());
		p2p.signIn();
	}

	@After
	public void stop() {
		ServiceRepository.getInstance().shutdown();
	}

	HttpURLConnection get(String path) throws Exception {
		P2WebServer ws = (P2WebServer) ServiceRepository.getInstance().getService("org.cloudstack.p2webserver");
		// Opens a new connection on each call; the request goes out when the status, a header or
		// the stream is first read.
		return (HttpURLConnection) new URL("http://localhost:" + ws.getPort() + path).openConnection();
	}

	String download(Torrent torrent, String url) throws Exception {
		// Capacity one keeps the first ending event.
		final BlockingQueue<String> end = new ArrayBlockingQueue<String>(1);
		DownloadManager dm = (DownloadManager) ServiceRepository.getInstance().getService("org.cloudstack.p2p.torrent.downloadManager");
		PieceDownloader job = dm.addTorrent(torrent, "urn:jxta:bob", "urn:jxta:alice", url);
		job.addListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				// Progress reports are skipped; any other event's name, such as "done" or
				// "failed", becomes the result.
				if (!e.getPropertyName().equals("progress")) end.add(e.getPropertyName());
			}
		});
		// Returns null if no ending event comes within 20 seconds, which fails the caller's
		// assertEquals.
		return end.poll(20, TimeUnit.SECONDS);
	}

	@Test
	public void getTorrentServesAKnownFileWhosePiecesDownloadByUri() throws Exception {
		HttpURLConnection c = get("/torrent/h/1/big%20file.bin");
		assertTrue(c.getHeaderField("Content-Disposition").startsWith("attachment"));
		Torrent torrent = TorrentFactory.deserialiseFromBEncodedInputStream(c.getInputStream());
		// Waits at most 50 × 20 ms, one second, for the .torrent file next to the shared file to
		// disappear.
		for (int i = 0; i < 50 && Files.exists(Path.of(shared + ".torrent")); i++) {
			Thread.sleep(20); // the server deletes it once the response is sent
		}
		assertFalse(Files.exists(Path.of(shared + ".torrent")));
		assertEquals(3, torrent.getPieceCount());
		// 32 requests on 8 threads hit the same file at once; each must still parse to a torrent
		// of three pieces.
		ExecutorService peers = Executors.newFixedThreadPool(8); // peers asking for one file at once
		List<Future<Torrent>> torrents = new ArrayList<Future<Torrent>>();
		for (int i = 0; i < 32; i++) {
			torrents.add(peers.submit(() -> TorrentFactory.deserialiseFromBEncodedInputStream(get("/torrent/h/1/big%20file.bin").getInputStream())));
		}
		for (Future<Torrent> t : torrents) {
			assertEquals(3, t.get().getPieceCount());
		}
		peers.shutdown();

		Path downloaded = Path.of(DownloadManager.getDownloadDirectory(), "big file.bin");
		// A download named by the file URI completes with the original bytes; the file is then
		// removed so the next case can check that nothing is written.
		assertEquals("done", download(torrent, UID + "/file/h/1/big%20file.bin"));
		assertArrayEquals(data, Files.readAllBytes(downloaded));
		Files.delete(downloaded);
		// The same torrent named by its path on disk fails and leaves no file.
		assertEquals("failed", download(torrent, shared.toString())); // only file URIs name what is shared
		assertFalse(Files.exists(downloaded));

		// An unknown file still answers status 200, with an error page as the body.
		HttpURLConnection unknown = get("/torrent/h/1/none.bin");
		assertEquals(200, unknown.getResponseCode());
		assertTrue(new String(unknown.getInputStream().readAllBytes()).contains("<h1>Error</h1>"));
	}
}
