/*
 * Runs a command in a child sh or su shell. The command is written to the shell's stdin followed
 * by exit. The method then reads stdout on the calling thread and stderr on a helper thread until
 * both streams end, and waits for the exit code. It returns that code together with the collected
 * stderr. stdout is read into outputMsg but is not part of the returned CommandResult.
 */
package com.jalleto.android.core.base.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/*
 * @Description: Shell相关工具类
 */

public final class ShellUtils {

    private ShellUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 执行命令
     *
     * @param command 命令
     * @param isRoot  是否以root（su）执行
     * @return 执行结果：退出码、错误输出
     */
    public static CommandResult execCmd(String command, boolean isRoot) {
        // Stays -1 when the shell cannot start or the wait is interrupted.
        int result = -1;
        Process process = null;
        DataOutputStream os = null;
        BufferedReader successReader = null;
        BufferedReader errorReader = null;
        StringBuilder outputMsg = new StringBuilder();
        StringBuilder errorMsg = new StringBuilder();
        try {
            // The command goes through the shell's input rather than exec arguments, so pipes,
            // quoting and multiple lines behave as they would in a terminal.
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            os = new DataOutputStream(process.getOutputStream());
            // getBytes() with no argument encodes with the platform default charset.
            os.write(command.getBytes());
            // The appended exit ends the shell after the command runs, so the reads below reach
            // end of stream instead of blocking.
            os.writeBytes("\nexit\n");
            os.flush();
            os.close();
            // Setting os to null stops the finally block from closing the stream a second time.
            os = null;
            // stderr is read on its own thread so that neither pipe fills up and blocks the shell
            errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream(), "UTF-8"));
            // The anonymous Runnable can only capture an effectively final local, hence this copy.
            final BufferedReader finalErrorReader = errorReader;
            Thread errorThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    appendLines(finalErrorReader, errorMsg);
                }
            });
            errorThread.start();
            successReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            appendLines(successReader, outputMsg);
            // Waits only after stdout reaches end of stream. The join comes after the wait so that
            // errorMsg, which the helper thread writes, is complete and visible before it is read.
            result = process.waitFor();
            errorThread.join();
        } catch (IOException e) {
            // Start failures show up as the exception message in errorMsg, with result left at -1.
            errorMsg.append(e.getMessage());
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers further up can still see the interruption.
            Thread.currentThread().interrupt();
            errorMsg.append(e.getMessage());
        } finally {
            // Closing the readers also ends the helper thread's read loop if an exception left it
            // running.
            StreamUtils.closeIO(os, successReader, errorReader);
            if (process != null) {
                process.destroy();
            }
        }
        return new CommandResult(result, errorMsg.toString());
    }

    private static void appendLines(BufferedReader reader, StringBuilder sb) {
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // Puts newlines only between lines, so the text has no trailing newline.
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(line);
            }
        } catch (IOException e) {
            // the stream is closed once the shell ends
        }
    }

    /**
     * 命令执行结果
     */
    public static class CommandResult {
        /**
         * 退出码，0为成功，启动失败为-1
         */
        public int result;
        /**
         * 错误输出
         */
        public String errorMsg;

        public CommandResult(int result, String errorMsg) {
            this.result = result;
            this.errorMsg = errorMsg;
        }
    }
}
