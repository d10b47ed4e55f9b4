/*
 * Serves a shared file to a peer over an already connected socket, one piece per request line. The
 * peer first sends a file name, which must resolve through the contacts service to a shared file;
 * a torrent is then built from that file, and a piece server answers piece numbers until the peer
 * sends -1. stopCurrentJob sets a volatile flag that run checks between pieces and clears when it
 * ends.
 */
package com.torsanex.boxcloud.torrent;

import com.torsanex.boxcloud.contacts.ContactsManager;
import com.torsanex.boxcloud.contacts.model.File;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.URL;
import java.util.HashMap;

import org.apache.commons.httpclient.HttpParser;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.cloudstack.core.service.ServiceRepository;
import org.cloudstack.p2p.torrent.MakeTorrent;
import org.cloudstack.p2p.torrent.PieceServer;
import org.cloudstack.p2p.torrent.Torrent;
import org.cloudstack.p2p.torrent.TorrentTransferProvider;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class BoxCloudTorrentTransferProvider extends TorrentTransferProvider
{
    private static Log log = LogFactory.getLog(BoxCloudTorrentTransferProvider.class);
    /**
     * Written by stopCurrentJob on another thread and read by run between pieces, hence volatile.
     */
    private volatile boolean isJobToBeStopped = false;

    public BoxCloudTorrentTransferProvider()
    {
        super("Torrent Transfer...");
    }

    public BoxCloudTorrentTransferProvider(String name)
    {
        super(name);
    }

    public BoxCloudTorrentTransferProvider(String name, Socket socket)
    {
        super(name);
        this.socket = socket;
    }

    @Override
    protected IStatus run(IProgressMonitor monitor)
    {
        try {
            log.info("Request for Boxcloud file transfer.");
            InputStream in = socket.getInputStream();
            // The first line of the stream names the requested file.
            String fileName = HttpParser.readLine(in, "UTF-8");
            log.info("file name = " + fileName);
            ContactsManager cm = (ContactsManager)ServiceRepository.getInstance().getService("com.torsanex.dragnshare.contacts");
            // Only the files this client shares are served, named by their file URI
            if(fileName == null || !(cm.getRDFObject(fileName) instanceof File)) {
                throw new IOException("Not a shared file: " + fileName);
            }
            // A file URI is replaced by the shared file's local path, with backslashes turned into
            // forward slashes.
            if(fileName.startsWith("http://")) {
                File file = (File)cm.getRDFObject(fileName);
                fileName = file.getPath().replaceAll("\\\\", "/");
            }
            HashMap hm = new HashMap();
            // The URL passed here is a fixed placeholder; only the piece layout of the built
            // torrent is used to serve data.
            Torrent t = new MakeTorrent(fileName,new URL("http://dummy"),hm).getTorrent();
            java.io.File inFile = new java.io.File(fileName);
            java.io.File tFile = new java.io.File(inFile.getParent(),new String(t.getName())+".torrent");
            FileUtils.forceDelete(tFile);
            PieceServer p = new PieceServer(t,inFile.getParent());
            // Each later line holds one piece number, for example "0", "3", "-1" serves pieces 0
            // and 3 and then stops; a missing or non-numeric line throws NumberFormatException and
            // lands in the catch block.
            String sPiece = HttpParser.readLine(in, "UTF-8");
            log.info("Request for Piece: " + sPiece);
            int pieceNo = Integer.valueOf(sPiece);
            long fileSize = 0L;
            while(pieceNo != -1) {
                // Break out if the user wants to terminate the current job.
                if(isJobToBeStopped) {
                    log.info("User requested to stop this job. Terminating the job...");
                    break;
                }
                // The piece bytes are read from the file's own folder, then streamed to the peer
                // by uploadFile.
                byte[] pieceData = p.getPieceData(pieceNo);
                ByteArrayInputStream bais = new ByteArrayInputStream(pieceData);
                uploadFile(monitor,bais);
                log.info("Piece No : " +pieceNo +" done.");
                fileSize += pieceData.length;
                sPiece = HttpParser.readLine(in, "UTF-8");
                pieceNo = Integer.valueOf(sPiece);
            }
            // After a user stop the monitor is left unfinished, so the job does not show as
            // completed.
            if(!isJobToBeStopped) {
                monitor.done();
            }
            // The flag is cleared so the next run of this provider starts without a stop request.
            isJobToBeStopped = false;
            if(!socket.isClosed()) {
                socket.close();
            }
            log.info("Connection closed");
        } catch (IOException | NumberFormatException e) {
            log.info("There was an exception and no user stop was detected..");
            log.info(e);
            monitor.setTaskName("An error happened while caching.");
            monitor.setCanceled(true);
            isJobToBeStopped = false;
        } finally {
            // Closes the socket on every path, including after errors.
            IOUtils.closeQuietly(socket);
        }
        // Failures are reported only by cancelling the monitor, so the returned status is the same
        // either way.
        return Status.OK_STATUS;
    }

    public void stopCurrentJob() {
        isJobToBeStopped = true;
    }
}
