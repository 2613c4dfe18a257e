package unnamed;

import com.talleza.utilities.Logs;
import com.talleza.utilities.Strings;

import java.util.List;

import xin.adroller.model.AdUnit;
import xin.adroller.model.ApiKey;
import xin.adroller.model.AppConfig;
import xin.adroller.model.Network;
import xin.adroller.model.NetworkVariant;
import xin.adroller.model.Screen;

public class AdUnitFinder {
    /**
     * Buscamos un AdUnit por su id, en la lista pasada por parametro
     *
     * @param id       identificador a buscar
     * @param unitList lista en la que estamos mirando
     */
    public static AdUnit findUnitById(String id, List<AdUnit> unitList) {
        // The first unit whose id equals the argument wins. A null list, or an element with a null
        // id, throws.
        for (AdUnit adUnit : unitList) {
            if (adUnit.id.equals(id)) {
                return adUnit;
            }
        }
        return null;
    }

    /**
     * Buscamos un AdUnit habilitado, por su id
     *
     * @param unitId identificador
     */
    public static AdUnit findEnabledUnit(String unitId) {
        // Returns null when there is no config, no unit with that id, the unit is disabled, or it
        // has no networks.
        AppConfig config = AdManager.getInstance().getAppConfig();
        if (config == null) {
            return null;
        }
        AdUnit adUnit = findUnitById(unitId, config.adUnitList);
        if (adUnit == null || adUnit.networkList == null) {
            return null;
        }
        if (!adUnit.enabled) {
            return null;
        }

        Logs.debug(ApiSettings.tag, "AdUnit name: " + adUnit.name);

        List<Network> networks = adUnit.networkList;

        if (networks == null || networks.size() == 0) {
            return null;
        }

        return adUnit;
    }

    /**
     * Returns the first key whose network equals networkName; a null config or key list gives
     * null.
     */
    public static ApiKey findApiKey(AppConfig config, String networkName) {
        if (config == null || config.apiKeyList == null) {
            return null;
        }
        for (ApiKey key : config.apiKeyList) {
            if (key.network.equals(networkName)) {
                return key;
            }
        }
        return null;
    }

    /**
     * Reemplazamos la variante de un network, si hay configuracion de pantalla
     *
     * @param adUnit     adUnit habilitado
     * @param network    network que contiene la variante a sobreescribir
     * @param screenName nombre interno de la pantalla
     */
    public static void applyScreenVariant(AdUnit adUnit, Network network, String screenName, String tag) {
        // Variants change the network in place. Every matching screen and variant is applied in
        // order, so the last match wins.
        boolean overwritten = false;

        if (!Strings.isNull(screenName) && adUnit.screenList != null && network != null) {
            Logs.debug(tag, "screenName no es nulo (" + screenName + ") y tenemos configuraciones de pantalla");
            for (Screen screen : adUnit.screenList) {
                if (screen.name.equals(screenName) && screen.networkVariants != null) {
                    Logs.debug(tag, "screenName interno (" + screenName + ") encontrado en el listado de configs, vamos a sobrescribir");

                    for (NetworkVariant networkVariant : screen.networkVariants) {
                        if (networkVariant.name.equals(network.name)) {
                            overwritten = true;
                            Logs.info(tag, "He encontrado una variante para " + network.name + " y pantalla " + screenName);
                            network.internalId = networkVariant.internalId;
                            network.enabled = networkVariant.enabled;
                        }
                    }
                }
            }
        }

        // Also logged when screenName is empty or the unit has no screen configurations.
        if (!overwritten) {
            Logs.error(tag, "No he encontrado una variante válida para " + (network != null ? network.name : null) + " y pantalla " + screenName);
        }
    }
}
