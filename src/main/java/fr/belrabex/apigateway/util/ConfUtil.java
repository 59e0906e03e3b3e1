package fr.belrabex.apigateway.util;

import io.vertx.core.logging.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.net.URISyntaxException;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * Util class for conf
 */
public class ConfUtil {

    /**
     * Cached configuration text, loaded on the first call to getConf; stays null if that load
     * fails, so later calls retry the read.
     */
    private static String conf;

    /**
     * Get the actual configuration
     * @return configuration as a string
     */
    public static String getConf(){
        // Lazy initialisation without synchronization: concurrent first calls may each read the
        // file, and the last assignment wins.
        if(conf == null) {
            // Reading the resource as a stream works both for plain files and inside a jar.
            try (InputStream confStream = ConfUtil.class.getResourceAsStream("/application.conf")) {
                conf = new String(IOUtils.toByteArray(confStream));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return conf;
    }

    /**
     * Method to initialize environment variable sources in .env file and in system variables
     */
    public static void initEnv(){
        try {
            LoggerFactory.getLogger(ConfUtil.class).info("Init env");
            Path runningPid = new File("RUNNING_PID").toPath();
            if(!Files.exists(runningPid)){
                Files.createFile(runningPid);
            }
            // The runtime name has the form "pid@host", so the part before "@" is the process id,
            // e.g. "4242@srv" writes "4242". Files.write truncates, so an earlier value is
            // overwritten.
            Files.write(runningPid, ManagementFactory.getRuntimeMXBean().getName().split("@")[0].getBytes());
            // Without a .env resource on the classpath there is nothing more to load.
            if (ConfUtil.class.getResource("/.env") == null) {
                LoggerFactory.getLogger(ConfUtil.class).info("No .env file found");
                return;
            }
            LoggerFactory.getLogger(ConfUtil.class).info(ConfUtil.class.getResource("/.env").toURI());
            InputStream is = ConfUtil.class.getResourceAsStream("/.env");
            LoggerFactory.getLogger(ConfUtil.class).info("IS available : "+is.available());
            // Copy the bundled .env resource to a temporary file so it can be read line by line
            File envFile = File.createTempFile("env", ".text");
            envFile.deleteOnExit();
            // The copy creates the temp file, so exists() below is normally true; an empty
            // resource gives an empty file and no properties.
            FileUtils.copyInputStreamToFile(is, envFile);
            if (envFile.exists()) {
                LoggerFactory.getLogger(ConfUtil.class).info("Init environment variable");
                Files.readAllLines(envFile.toPath()).forEach(s -> {
                    if (!s.trim().equals("")) {
                        // split cuts at the first "=" only, so "A=b=c" keeps "b=c", and "=x" gives an
                        // empty key, which System.setProperty rejects.
                        String[] keyPair = s.split("=", 2);
                        // The value is everything after the first "=".
                        if (keyPair.length >= 2) {
                            System.setProperty(keyPair[0], keyPair[1]);
                            LoggerFactory.getLogger(ConfUtil.class).info("Init " + keyPair[0]);
                        } else if (keyPair.length == 1) {
                            // "KEY" sets the property to an empty string, not to null as
                            // the log says.
                            System.setProperty(keyPair[0], "");
                            LoggerFactory.getLogger(ConfUtil.class).info("Init " + keyPair[0] + " = null");
                        } else {
                            LoggerFactory.getLogger(ConfUtil.class).info("Wrong environnement variable");
                        }
                    }
                });
            } else {
                LoggerFactory.getLogger(ConfUtil.class).info("No .env file found");
            }
            Files.deleteIfExists(envFile.toPath());
        } catch (IOException | URISyntaxException e) {
            e.printStackTrace();
            LoggerFactory.getLogger(ConfUtil.class).error(e);
        } catch (FileSystemNotFoundException e) {
            LoggerFactory.getLogger(ConfUtil.class).error(e);
        }
    }

    /**
     * Method to get environment variable value in application or .env files
     * @param key variable key
     * @return variable value or null if not found
     */
    public static String getEnv(String key){
        // Real environment variables take precedence over system properties, including those
        // loaded from .env by initEnv.
        String env = System.getenv(key);
        if(env == null){
            env = System.getProperty(key);
        }
        return env;
    }

    /**
     * Method to get environment variable value in application or .env files with default value
     * @param key variable key
     * @param defaut variable default value
     * @return variable value or the default value if not found
     */
    public static String getEnv(String key, String defaut){
        // Same lookup order as getEnv(String), with the default used only when both sources are
        // null; an empty string is kept as is.
        String env = System.getenv(key);
        if(env == null){
            env = System.getProperty(key);
            if(env == null){
                env = defaut;
            }
        }
        return env;
    }
}
