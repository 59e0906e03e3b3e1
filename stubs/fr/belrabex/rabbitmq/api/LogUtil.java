/*
 * Replacement (stubs/) for the log helper of the unpublished messaging library: writes the error
 * and, when there is one, its detail to the standard error stream.
 */
package fr.belrabex.rabbitmq.api;

import scala.Option;

public final class LogUtil {

    public static void error(String conf, String message, Option<?> detail) {
        System.err.println("ERROR " + message + (detail.isDefined() ? " : " + detail.get() : ""));
    }
}
