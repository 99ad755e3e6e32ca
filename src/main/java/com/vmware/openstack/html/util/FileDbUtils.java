/*
 * Keeps small text files under the JVM temp directory, or under the working directory when that
 * property is blank. Every public call rebuilds the full path from getJavaTempPath plus the given
 * name, so callers share files only by name. Writes go through writeContentToFile as UTF-8, either
 * overwriting or appending. Reads join all lines with their line breaks removed. I/O failures are
 * logged and turned into false, null or an empty string instead of being thrown.
 */
package com.vmware.openstack.html.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * For the operating info in the web page.
 */
public class FileDbUtils {
    private static final Log logger = LogFactory.getLog(FileDbUtils.class);
    /**
     * These are bare file names; each public method prefixes them with the temp path.
     */
    public final static String dbFileName = "ui_openstack_db_file.dbs";
    public final static String buildNumberFileName = "build_number_db_file.dbs";
    public final static String syslogTaskIdTmpFileName = "openstack_syslog_db_file.tmp";
    public final static String oms_connect_file_name = "openstack_oms_connect_info.tmp";

    /**
     * get the linux or windows or other tmp path
     */
    public static String getJavaTempPath() {
        String path = System.getProperty("java.io.tmpdir");
        logger.info("original java.io.tmpdir:" + path);

        // Only a whitespace-only value switches to the working directory; for example "  " becomes
        // user.dir.
        if(path != null && path.trim().length()==0) {
            path = getJavaUserDirPath();
        }

        // Adds a trailing separator so callers can append a bare file name: "/tmp" becomes
        // "/tmp/", while "/tmp/" is left unchanged.
        if(!path.endsWith(File.separator)) {
            path = path + File.separator;
        }

        logger.info("Actual returned java.io.tmpdir Path:" + path);
        return path;
    }

    /**
     * Fallback path used when "java.io.tmpdir" is blank: the user dir.
     */
    public static String getJavaUserDirPath() {
        return System.getProperty("user.dir");
    }

    /**
     * get the db file
     *
     * @param dbFileName
     *              the db file name
     */
    public static File getDbFile(String dbFileName) {
        // Creates the file empty on first use, so saveDbFileContent works on a new name and
        // readDbFileContent on a name never written returns "".
        File dbFile = new File(getJavaTempPath() + dbFileName);
        if (!dbFile.exists()) {
            try {
                dbFile.createNewFile();
            } catch (IOException e) {
                logger.error("createNewDbFile exception:" + e.getMessage());
                // Null tells saveDbFileContent and readDbFileContent that the file could not be
                // created, and they skip the write or read.
                return null;
            }
        }

        return dbFile;
    }

    /**
     * delete the db file
     *
     * @param dbFileName
     *              the db file name
     */
    public static void delDbFile(String dbFileName) {
        try {
            File delDbFile = new File(getJavaTempPath() + dbFileName);

            if (delDbFile.exists()) {
                // The boolean result of delete is not checked, and the method returns nothing
                // either way.
                delDbFile.delete();
            }
        } catch (Exception e) {
            logger.error("delDbFile exception:" + e.getMessage());
        }
    }

    /**
     * delete db content
     *
     * @param dbFileName
     *              the db file name
     */
    public static void removeDbFileContent(String dbFileName) {
        File removeFile = new File(getJavaTempPath() + dbFileName);
        if(removeFile.exists()) {
            // Truncates the file by opening it in overwrite mode and writing an empty string. A
            // missing file stays missing and is not created.
            writeContentToFile(removeFile, "", false);
        }
    }

    //Write log content to a file
    private static boolean writeContentToFile(File file, String content, boolean append) {
        // Each stream layer has its own variable, so finally can close whatever was opened even if
        // a later constructor threw.
        FileOutputStream fileOutputStream = null;
        OutputStreamWriter outputStreamWriter = null;
        BufferedWriter bw = null;

        try {
            // With append=false the file is truncated before writing; with append=true the content
            // goes at the end with no separator added.
            fileOutputStream = new FileOutputStream(file, append);
            outputStreamWriter = new OutputStreamWriter(fileOutputStream, "UTF-8");
            bw = new BufferedWriter(outputStreamWriter);
            bw.write(content);
            bw.flush();
        } catch (FileNotFoundException e) {
            logger.error("removeDbFileContent FileNotFoundException:" + e.getMessage());
            return false;
        } catch (UnsupportedEncodingException e) {
            logger.error("removeDbFileContent UnsupportedEncodingException:" + e.getMessage());
            return false;
        } catch (IOException e) {
            logger.error("removeDbFileContent IOException:" + e.getMessage());
            return false;
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    logger.error("removeDbFileContent BufferedWriter close IOException:" + e.getMessage());
                }
            }

            if (outputStreamWriter != null) {
                try {
                    outputStreamWriter.close();
                } catch (IOException e) {
                    logger.error("removeDbFileContent outputStreamWriter close IOException:" + e.getMessage());
                }
            }

            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    logger.error("removeDbFileContent fileOutputStream close IOException:" + e.getMessage());
                }
            }
        }

        // Returns true only when the write and flush succeeded; errors while closing are logged
        // but do not change the result.
        return true;
    }

    /**
     * save log content to db file
     *
     * @param dbFileName
     *              the db file name
     * @param content
     *              the message content
     */
    public static boolean saveDbFileContent(String dbFileName, String content, boolean append) {
        // Returns false only when getDbFile could not create the file; otherwise returns whatever
        // the write reports.
        File dbFile = getDbFile(dbFileName);
        if(dbFile != null && dbFile.exists()) {
            return writeContentToFile(dbFile, content, append);
        }
        return false;
    }

    /**
     * read db file content
     *
     * @param dbFileName
     *              the db file name
     */
    public static String readDbFileContent(String dbFileName) {
        File dbFile = getDbFile(dbFileName);
        // A file that cannot be created or opened yields "", and a read error partway through
        // returns the lines read so far.
        StringBuffer content = new StringBuffer("");
        BufferedReader reader = null;

        if (dbFile != null && dbFile.exists()) {
            try {
                reader = new BufferedReader(new FileReader(dbFile, StandardCharsets.UTF_8));
                String tempString = null;

                while ((tempString = reader.readLine()) != null) {
                    // readLine strips line terminators and nothing adds them back, so the lines
                    // "a" and "b" come back as "ab".
                    content.append(tempString);
                }
            } catch (Exception e) {
                logger.error("readDbFileContent exception:" + e.getMessage());
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        logger.error("close DBfile BufferedReader exception:" + e.getMessage());
                    }
                }
            }
        }

        return content.toString();
    }
}
