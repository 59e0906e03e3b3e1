/*
 * Registers the public user-creation route only when the API_PUBLIQUE environment setting parses
 * to 1; otherwise it adds no route and prints a console message.
 */
package fr.belrabex.apigateway.publique.user;

import fr.belrabex.apigateway.IRouter;
import fr.belrabex.apigateway.publique.user.handler.PublicUserHandler;
import fr.belrabex.apigateway.util.ConfUtil;
import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.Vertx;

public class PublicUserRouter extends IRouter {

	public PublicUserRouter(Vertx vert) {
		super(vert);
	}

	@Override
	protected void implementRoutes(SwaggerRouter router) {

		// If the setting is unset, the default "0" leads to the else branch; a non-numeric value
		// makes Integer.valueOf throw NumberFormatException.
		if (Integer.valueOf(ConfUtil.getEnv("API_PUBLIQUE", "0")) == 1) {
		    System.out.println("API PUBLIQUE ACTIVEE");
			router.post("/").handler(PublicUserHandler.getInstance().create(vertx));
        } else
        	System.out.println("Pas d'API PUBLIQUE "+Integer.valueOf(ConfUtil.getEnv("API_PUBLIQUE", "0")));
	}

	@Override
	public String getRoute() {
		return "/public/user";
	}
}
