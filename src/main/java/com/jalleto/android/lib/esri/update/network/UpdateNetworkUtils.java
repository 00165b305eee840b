/*
 * Client for a binary socket protocol that checks for, prepares and downloads update packages.
 * Every public call opens a new Socket to the static IP and PORT. It waits for the server to send
 * an ENTRY command and answers it through entryConnect. It then reuses the returned CommandInfo to
 * send one serialized request whose data field holds a serialized request bean. read gathers each
 * reply using the length announced in its header, and downloadFile repeats a request, reply and
 * receipt exchange per block, writing each block into the file at its offset.
 */
package com.jalleto.android.lib.esri.update.network;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.serialize.SerializeUtils;
import com.jalleto.android.core.base.util.ByteUtils;
import com.jalleto.android.core.base.util.FileUtils;
import com.jalleto.android.core.base.util.HexUtils;
import com.jalleto.android.lib.esri.R;
import com.jalleto.android.lib.esri.update.network.bean.CommandCheckInfo;
import com.jalleto.android.lib.esri.update.network.bean.CommandCheckReplyInfo;
import com.jalleto.android.lib.esri.update.network.bean.CommandDownloadInfo;
import com.jalleto.android.lib.esri.update.network.bean.CommandDownloadReplyInfo;
import com.jalleto.android.lib.esri.update.network.bean.CommandEntryReplyInfo;
import com.jalleto.android.lib.esri.update.network.bean.CommandInfo;
import com.jalleto.android.lib.esri.update.network.bean.CommandReceiptInfo;
import com.jalleto.android.lib.esri.update.network.bean.CommandUpdateInfo;
import com.jalleto.android.lib.esri.update.network.bean.CommandUpdateReplyInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Date;

public class UpdateNetworkUtils {
    /**
     * Shared by every call; initIpAndPort must run first, since checkIpAndPort rejects a null IP
     * or a zero PORT before any socket is opened.
     */
    private static String IP = "";
    private static int PORT = 0;
    private static final int BUFFER_SIZE_SMALL = 256;
    /**
     * Largest number of bytes asked for in one download request.
     */
    private static final int DOWNLOAD_SIZE_EACH = 1024 * 1024;
    /**
     * Upper bound read accepts for an announced data length, and the read size used while
     * collecting a download reply; it exceeds one full block by 256 bytes.
     */
    private static final int BUFFER_SIZE_DOWNLOAD = 1048832;

    public static void initIpAndPort(String ip, int port) {
        IP = ip;
        PORT = port;
    }

    public static CommandCheckReplyInfo isNeedUpdate(long beginGeoVersion, long endGeoVersion, String boundary) throws Exception {
        checkIpAndPort();
        Socket deviceSocket = new Socket(IP, PORT);
        OutputStream outputStream = deviceSocket.getOutputStream();

        // the command object returned by the handshake is reused for the request
        CommandInfo commandInfo = entryConnect(deviceSocket);

        long flag = new Date().getTime();
        commandInfo.setFlag(flag);
        commandInfo.setCommandAndOptions(CommandInfo.Command.COMMAND_CHECK);
        CommandCheckInfo commandCheckInfo = new CommandCheckInfo();
        commandCheckInfo.setBegin(beginGeoVersion);
        // endGeoVersion travels in the check request's timestamp field and boundary in its subunit
        // field.
        commandCheckInfo.setTimestamp(endGeoVersion);
        commandCheckInfo.setSubunit(boundary);
        byte[] data = SerializeUtils.serialize(commandCheckInfo);
        commandInfo.setData(data);
        byte[] bytes = SerializeUtils.serialize(commandInfo);
        outputStream.write(bytes);
        outputStream.flush();

        byte[] readBytes = read(deviceSocket, BUFFER_SIZE_SMALL);
        CommandInfo replyInfo = SerializeUtils.deserialize(readBytes, CommandInfo.class);
        // A reply carrying any other command aborts with a message showing both command values in
        // hex.
        if (replyInfo.getCommand() != CommandInfo.Command.COMMAND_CHECK) {
            throwCommandError(CommandInfo.Command.COMMAND_CHECK, replyInfo.getCommand());
        }
        deviceSocket.close();
        return SerializeUtils.deserialize(replyInfo.getData(), CommandCheckReplyInfo.class);
    }

    /**
     * Sends an UPDATE request carrying the caller's flag string over its own connection and
     * returns the total byte count from the reply.
     */
    public static long checkUpdate(String flag) throws Exception {
        checkIpAndPort();
        Socket deviceSocket = new Socket(IP, PORT);
        OutputStream outputStream = deviceSocket.getOutputStream();

        CommandInfo commandInfo = entryConnect(deviceSocket);

        long currFlag = new Date().getTime();
        commandInfo.setFlag(currFlag);
        commandInfo.setCommandAndOptions(CommandInfo.Command.COMMAND_UPDATE);
        CommandUpdateInfo commandUpdateInfo = new CommandUpdateInfo();
        commandUpdateInfo.setFlag(flag);
        byte[] data = SerializeUtils.serialize(commandUpdateInfo);
        commandInfo.setData(data);
        outputStream.write(SerializeUtils.serialize(commandInfo));
        outputStream.flush();

        byte[] readBytes = read(deviceSocket, BUFFER_SIZE_SMALL);
        CommandInfo replyInfo = SerializeUtils.deserialize(readBytes, CommandInfo.class);
        if (replyInfo.getCommand() != CommandInfo.Command.COMMAND_UPDATE) {
            throwCommandError(CommandInfo.Command.COMMAND_UPDATE, replyInfo.getCommand());
        }
        deviceSocket.close();
        CommandUpdateReplyInfo updateReplyInfo = SerializeUtils.deserialize(replyInfo.getData(), CommandUpdateReplyInfo.class);
        return updateReplyInfo.getTotalBytes();
    }

    /**
     * Downloads the range from offset up to totalSize of the package named by fileFlag over a
     * single connection. A nonzero offset resumes at that offset. Each pass requests one block,
     * waits for a DownloadReadThread to write it, then sends a receipt before the next block.
     */
    public static void downloadFile(File file, long offset, long totalSize, String fileFlag, OnUploadDownloadListener downloadListener) throws Exception {
        checkIpAndPort();
        if (!file.getParentFile().exists())
            FileUtils.createOrExistsDir(file.getParentFile());
        Socket deviceSocket = new Socket(IP, PORT);
        OutputStream outputStream = deviceSocket.getOutputStream();
        CommandInfo commandInfo = entryConnect(deviceSocket);
        // Mode "rws" has every change to the file's content and metadata written synchronously to
        // storage.
        RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rws");
        randomAccessFile.seek(offset);
        while (true) {
            long currSize = DOWNLOAD_SIZE_EACH;
            // The last block is cut to what remains. With totalSize 2621440 and offset 0, blocks
            // of 1048576, 1048576 and 524288 bytes are requested at offsets 0, 1048576 and
            // 2097152. If offset already equals totalSize, one request of size 0 is still sent.
            if (offset + DOWNLOAD_SIZE_EACH > totalSize) {
                currSize = totalSize - offset;
            }

            commandInfo.setCommandAndOptions(CommandInfo.Command.COMMAND_DOWNLOAD);
            commandInfo.setFlag(new Date().getTime());
            CommandDownloadInfo commandDownloadInfo = new CommandDownloadInfo();
            commandDownloadInfo.setSize((int) currSize);
            commandDownloadInfo.setOffset(offset);
            commandDownloadInfo.setFileFlag(fileFlag);
            commandInfo.setData(SerializeUtils.serialize(commandDownloadInfo));
            outputStream.write(SerializeUtils.serialize(commandInfo));
            outputStream.flush();

            // The thread compares replies against this offset, so it must equal the offset just
            // requested.
            DownloadInfo readDownloadInfo = new DownloadInfo(file, offset, totalSize, fileFlag);
            DownloadReadThread readThread = new DownloadReadThread(randomAccessFile, deviceSocket, readDownloadInfo);
            readThread.start();
            try {
                // Joining at once makes each block's read synchronous, and the join makes the
                // thread's error and currentFlag writes visible here.
                readThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // A read failure closes the socket and the file before rethrowing, so no receipt is
            // sent for that block.
            if (readThread.error != null) {
                deviceSocket.close();
                randomAccessFile.close();
                throw readThread.error;
            }

            commandInfo.setCommandAndOptions(CommandInfo.Command.COMMAND_RECEIPT);
            commandInfo.setFlag(new Date().getTime());
            CommandReceiptInfo commandReceiptInfo = new CommandReceiptInfo();
            // The receipt echoes the flag of the download reply that was written, acknowledging
            // that block.
            commandReceiptInfo.setFlag(readThread.getCurrentFlag());
            commandInfo.setData(SerializeUtils.serialize(commandReceiptInfo));
            outputStream.write(SerializeUtils.serialize(commandInfo));
            outputStream.flush();

            // The offset advances by the requested block size, not by the length of data the reply
            // carried.
            offset += currSize;
            if (offset >= totalSize) {
                deviceSocket.close();
                randomAccessFile.close();
                // The listener hears of every block with the new offset; on the last block this
                // comes after the socket and file are closed.
                if (downloadListener != null)
                    downloadListener.download(file, offset, totalSize);
                break;
            }
            if (downloadListener != null)
                downloadListener.download(file, offset, totalSize);
        }
    }

    /**
     * Handshake run on every new connection. The server speaks first with an ENTRY command. Its
     * flag goes back inside a CommandEntryReplyInfo, sent with ENTRY and OPT_ALL_REPLY. The same
     * CommandInfo object is returned, and callers replace its flag, command and data before
     * sending their request.
     */
    private static CommandInfo entryConnect(Socket deviceSocket) throws Exception {
        byte[] bytes = read(deviceSocket, BUFFER_SIZE_SMALL);
        CommandInfo commandInfo = SerializeUtils.deserialize(bytes, CommandInfo.class);
        if (commandInfo.getCommand() != CommandInfo.Command.COMMAND_ENTRY) {
            throwCommandError(CommandInfo.Command.COMMAND_ENTRY, commandInfo.getCommand());
        }
        long flag = commandInfo.getFlag();

        commandInfo.setFlag(new Date().getTime());
        commandInfo.setCommandAndOptions(CommandInfo.Command.COMMAND_ENTRY, CommandInfo.Option.OPT_ALL_REPLY);
        byte[] data = SerializeUtils.serialize(new CommandEntryReplyInfo(flag));
        commandInfo.setData(data);

        OutputStream outputStream = deviceSocket.getOutputStream();
        outputStream.write(SerializeUtils.serialize(commandInfo));
        outputStream.flush();
        return commandInfo;
    }

    /**
     * Reads one reply. The first read, of up to 256 bytes, is deserialized to learn the header and
     * its announced data length. For a GIS header the expected total is that length plus the size
     * of the header serialized without data. Further reads of up to bufferSizeSmall bytes continue
     * until that many bytes arrive. Any other header sets the total to 0, so only the first read
     * is returned. Example: if the bare header serializes to 40 bytes and the length is 1000,
     * reading stops once 1040 bytes are gathered.
     */
    private static byte[] read(Socket deviceSocket, int bufferSizeSmall) throws Exception {
        InputStream inputStream = deviceSocket.getInputStream();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int readWrite = 0;
        long totalLength = 0;
        long readLength = 0;
        CommandInfo commandInfo = null;
        do {
            byte[] buffer;
            if (commandInfo == null) {
                buffer = new byte[BUFFER_SIZE_SMALL];
                readWrite = inputStream.read(buffer);
                baos.write(buffer, 0, readWrite);
                commandInfo = SerializeUtils.deserialize(baos.toByteArray(), CommandInfo.class);
                long dataLength = commandInfo.getLength();
                // A negative length, or one above BUFFER_SIZE_DOWNLOAD, is rejected before any
                // further read.
                if (dataLength < 0 || dataLength > BUFFER_SIZE_DOWNLOAD) {
                    throw new Exception("invalid data length: " + dataLength);
                }
                // Clearing data first makes the serialized size below measure the header alone.
                commandInfo.setData(null);
                if (checkIsData(commandInfo)) {
                    byte[] serialize = SerializeUtils.serialize(commandInfo);
                    totalLength = dataLength + serialize.length;
                } else
                    totalLength = 0;
            } else {
                buffer = new byte[bufferSizeSmall];
                readWrite = inputStream.read(buffer);
                baos.write(buffer, 0, readWrite);
            }
            readLength += readWrite;
        } while (readLength < totalLength);
        return baos.toByteArray();
    }

    private static void checkIpAndPort() throws Exception {
        if (IP == null || PORT == 0) {
            throw new Exception(AppData.getContext().getString(R.string.lib_esri_update_error_no_ip_port));
        }
    }

    /**
     * Only the three-character header G, I, S marks a reply whose data length counts toward the
     * expected total.
     */
    private static boolean checkIsData(CommandInfo commandInfo) {
        char[] header = commandInfo.getHeader();
        return header.length == 3 && header[0] == 'G' && header[1] == 'I' && header[2] == 'S';
    }

    /**
     * Both commands are written as 8-byte values and hex-encoded for the localized message; the
     * first string is built before the shared array is overwritten.
     */
    private static void throwCommandError(long commandTarget, long commandCurr) throws Exception {
        byte[] bytes = new byte[8];
        ByteUtils.putLong(bytes, commandTarget, 0);
        String targetResponse = HexUtils.encodeHexStr(bytes);
        ByteUtils.putLong(bytes, commandCurr, 0);
        String currResponse = HexUtils.encodeHexStr(bytes);
        throw new Exception(AppData.getContext().getString(R.string.lib_esri_update_error_command, targetResponse, currResponse));
    }

    /**
     * Carries the block being fetched to the reader thread, which uses its offset to pick the
     * matching reply.
     */
    static class DownloadInfo {
        private File file;
        private long offset;
        private long total;
        private String fileFlag;

        DownloadInfo(File file, long offset, long total, String fileFlag) {
            this.file = file;
            this.offset = offset;
            this.total = total;
            this.fileFlag = fileFlag;
        }
    }

    /**
     * Reads download replies until one matches the requested offset, writes its data into the file
     * there and records the reply's flag. Any exception is stored in error rather than escaping,
     * and downloadFile checks it after join.
     */
    private static class DownloadReadThread extends Thread {
        private final DownloadInfo downloadInfo;
        private Socket socket;
        private long currentFlag;
        private RandomAccessFile accessFile;
        private Exception error;

        DownloadReadThread(RandomAccessFile accessFile, Socket socket, DownloadInfo downloadInfo) {
            this.accessFile = accessFile;
            this.socket = socket;
            this.downloadInfo = downloadInfo;
        }

        @Override
        public void run() {
            super.run();
            while (true) {
                try {
                    byte[] readBytes = read(socket, BUFFER_SIZE_DOWNLOAD);
                    CommandInfo commandInfo = SerializeUtils.deserialize(readBytes, CommandInfo.class);
                    if (commandInfo.getCommand() != CommandInfo.Command.COMMAND_DOWNLOAD) {
                        throwCommandError(CommandInfo.Command.COMMAND_DOWNLOAD, commandInfo.getCommand());
                    }
                    CommandDownloadReplyInfo replyInfo = SerializeUtils.deserialize(commandInfo.getData(), CommandDownloadReplyInfo.class);
                    // skip replies that do not belong to the requested block
                    if (replyInfo.getOffset() == -1 || replyInfo.getOffset() != downloadInfo.offset)
                        continue;
                    currentFlag = commandInfo.getFlag();
                    byte[] data = replyInfo.getData();
                    accessFile.seek(replyInfo.getOffset());
                    // The block is copied through a memory-mapped region that starts at the
                    // reply's offset and spans exactly the data length.
                    MappedByteBuffer mappedByteBuffer = accessFile.getChannel().map(FileChannel.MapMode.READ_WRITE, replyInfo.getOffset(), data.length);
                    mappedByteBuffer.put(ByteBuffer.wrap(data, 0, data.length));
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    error = e;
                    break;
                }
            }
        }

        long getCurrentFlag() {
            return currentFlag;
        }
    }

}
