/*
 * Service spec that also exposes its settings as a ServiceDescription.
 */
package unnamed;

public interface PropertyHolder extends ServiceSpec {
  ServiceDescription getSettings();
}
