/*
 * Declares a job's Swagger model as (name, type, flag) tuples: a Long id plus String name,
 * description, cron, parameters and login.
 */
package fr.belrabex.apigateway.job.model;

import fr.belrabex.swagger.SwaggerDefinition;

import java.util.Arrays;
import java.util.List;

import scala.Tuple3;

public class Job extends SwaggerDefinition {

  @Override
  public List<Tuple3<String, Class<?>, Boolean>> getDefinition() {
    return Arrays.asList(
        getTuple("id", Long.class),
        getTuple("name", String.class),
        getTuple("description", String.class),
        getTuple("cron", String.class, false),
        getTuple("parameters", String.class),
        getTuple("login", String.class));
  }
}
