/*
 * Stand-in for the handheld's serial-port library, which is a device library that can't be had
 * here. It is not the device's code: a port is a file, ttyS<port> in the folder that the system
 * property "serialport.dir" names (the temp folder by default), made when missing. The stream reads
 * that file from its start and waits at its end for more bytes, as a serial line waits for data.
 * The power calls change nothing; the scanner trigger is only a kept state.
 */
package cn.pda.serialport;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class SerialPort {
    private static final long WAIT_MILLIS = 20;

    private final PortInputStream inputStream;
    private boolean triggerOn;

    public SerialPort(int port, int baudRate) throws IOException {
        File folder = new File(System.getProperty("serialport.dir", System.getProperty("java.io.tmpdir")));
        folder.mkdirs();
        inputStream = new PortInputStream(new RandomAccessFile(new File(folder, "ttyS" + port), "rw"));
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public void close(int port) {
        inputStream.close();
    }

    public void startScannerForPower(int power) {
    }

    public void stopScannerForPower(int power) {
    }

    public synchronized boolean scaner_trig_stat() {
        return triggerOn;
    }

    public synchronized void scaner_trigon() {
        triggerOn = true;
    }

    public synchronized void scaner_trigoff() {
        triggerOn = false;
    }

    private static class PortInputStream extends InputStream {
        private final RandomAccessFile file;
        private long position;
        private volatile boolean closed;

        PortInputStream(RandomAccessFile file) {
            this.file = file;
        }

        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            read(one, 0, 1);
            return one[0] & 0xff;
        }

        /**
         * Blocks until at least one byte is there; close() ends the wait with an IOException.
         */
        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            if (length == 0) {
                return 0;
            }
            while (available() == 0) {
                try {
                    Thread.sleep(WAIT_MILLIS);
                } catch (InterruptedException e) {
                    throw new IOException("Read interrupted", e);
                }
            }
            synchronized (this) {
                file.seek(position);
                int count = file.read(buffer, offset, Math.min(length, available()));
                position += count;
                return count;
            }
        }

        @Override
        public synchronized int available() throws IOException {
            if (closed) {
                throw new IOException("Port closed");
            }
            return (int) Math.min(Integer.MAX_VALUE, file.length() - position);
        }

        @Override
        public synchronized void close() {
            if (!closed) {
                closed = true;
                try {
                    file.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
