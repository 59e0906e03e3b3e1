/*
 * Starts the gateway by loading the environment and deploying one RouterVerticle with the
 * API_GATEWAY_PORT port in its config. The start promise completes or fails with that deployment.
 */
package fr.belrabex.apigateway;

import fr.belrabex.apigateway.util.ConfUtil;

import io.vertx.core.AbstractVerticle;
import io.vertx.core.DeploymentOptions;
import io.vertx.core.Promise;
import io.vertx.core.json.JsonObject;

public class MainVerticle extends AbstractVerticle {

    @Override
    public void start(Promise<Void> startPromise) throws Exception {
        ConfUtil.initEnv();

        // A non-numeric API_GATEWAY_PORT throws here, before any deployment.
        DeploymentOptions options = new DeploymentOptions()
                .setConfig(new JsonObject().put("port", Integer.valueOf(ConfUtil.getEnv("API_GATEWAY_PORT"))))
                .setInstances(1);

        System.out.println("deploying verticle ...");
        vertx.deployVerticle(RouterVerticle.class.getName(), options)
                .onSuccess(id -> System.out.println("verticle deployed ..."))
                .<Void>mapEmpty()
                .onComplete(startPromise);
    }

}
