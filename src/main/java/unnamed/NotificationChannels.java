/*
 * Declares a fixed set of notification channels as static constants, each built from a display
 * name, a description, an importance level and two boolean flags, and collects them into a map
 * keyed by each channel's id. The channels are created once when the class is initialized and are
 * shared by every caller, while getAllChannels builds a new map on each call.
 */
package unnamed;

import com.talleza.utilities.notifications.NotificationChannelCompat;
import com.talleza.utilities.notifications.NotificationChannelCompat.Importances;

import java.util.HashMap;

public class NotificationChannels {

	/**
	 * The only channel built with the first flag true and the second false; it uses default
	 * importance.
	 */
	public static final NotificationChannelCompat
		updatesChannel = new NotificationChannelCompat(
				"Actualizaciones",
				"Actualización de la aplicación. Si deshabilitas esta notificación no recibirás las actualizaciones de la aplicación y puede que deje de funcionar", Importances.IMPORTANCE_DEFAULT.getImportance(),
			true, false);
			
			
	/**
	 * One of the low-importance channels, along with noActionChannel, blogNewsChannel and
	 * downloadsChannel; every other channel uses default importance.
	 */
	public static final NotificationChannelCompat
		otherChannel = new NotificationChannelCompat(
				"Otras notificaciones",
				"Actualizaciones importantes de contenido de la aplicación como también así mensajes de los administradores y de tu sistema de monedas", Importances.IMPORTANCE_LOW.getImportance(),
			false, true);
			
			
	/**
	 * Like otherChannel, each channel from here through blogNewsChannel passes false, true for the
	 * two flags.
	 */
	public static final NotificationChannelCompat
		newMoviesChannel = new NotificationChannelCompat(
				"Películas nuevas y actualizadas",
				"Serás notificado de las novedades más interesantes de películas de estreno y actualizadas", Importances.IMPORTANCE_DEFAULT.getImportance(),
			false, true);
			
			
	public static final NotificationChannelCompat
		whatToWatchChannel = new NotificationChannelCompat(
				"¿Qué ver hoy?",
				"De vez en cuando te enviaremos sugerencias de películas para ver en esos ratos de ocio", Importances.IMPORTANCE_DEFAULT.getImportance(),
			false, true);
			
			
	public static final NotificationChannelCompat
		comingSoonChannel = new NotificationChannelCompat(
				"Prepárate para novedades",
				"Calentaremos motores avisándote de próximos estrenos y te pondremos los dientes largos con los trailers para que vayas añadiendo a tus favoritos", Importances.IMPORTANCE_DEFAULT.getImportance(),
					false, true);
					
	
	public static final NotificationChannelCompat
		newLinksChannel = new NotificationChannelCompat(
				"Nuevos enlaces",
				"Cuando pidas enlaces de una serie o película te avisaremos cuando los tengamos disponibles. ¡Se el primero en saberlo!", Importances.IMPORTANCE_DEFAULT.getImportance(),
					false, true);
	
	public static final NotificationChannelCompat
		newHdLinksChannel = new NotificationChannelCompat(
				"Nuevos enlaces HD",
				"Cuando pidas enlaces en HD de una serie o película te avisaremos cuando los tengamos disponibles", Importances.IMPORTANCE_DEFAULT.getImportance(),
					false, true);

	public static final NotificationChannelCompat
		noActionChannel = new NotificationChannelCompat(
				"Avisos",
				"Mensajes de los administradores que no abren la aplicación", Importances.IMPORTANCE_LOW.getImportance(),
					false, true);

	public static final NotificationChannelCompat
		blogNewsChannel = new NotificationChannelCompat(
				"Noticias del blog",
				"Te adelantamos todas las novedades, previas y noticias a través del blog", Importances.IMPORTANCE_LOW.getImportance(),
					false, true);
					
	/**
	 * Downloads and cast are the only channels with both flags false.
	 */
	public static final NotificationChannelCompat
		downloadsChannel = new NotificationChannelCompat(
				"Descargas",
				"Desde esta notificación puedes controlar las descargas que estés realizando con la aplicación", Importances.IMPORTANCE_LOW.getImportance(),
			false, false);
			
	public static final NotificationChannelCompat
		castChannel = new NotificationChannelCompat(
				"Cast",
				"Los controles de las pantallas remotas para controlar desde allí tu reproducción", Importances.IMPORTANCE_DEFAULT.getImportance(),
			false, false);
		
	
	/**
	 * Returns a fresh HashMap on each call, so a caller can change its map without affecting other
	 * callers, though the channel objects inside are shared. If two channels ever report the same
	 * id, the later put replaces the earlier one and the map holds fewer than eleven entries.
	 */
	public static HashMap<String, NotificationChannelCompat> getAllChannels(){
		HashMap<String, NotificationChannelCompat> channels = new HashMap<>();
		
		// Each declared channel is added once; the order of these puts carries no meaning, since
		// HashMap does not keep insertion order.
		channels.put(updatesChannel.getId(), updatesChannel);
		channels.put(whatToWatchChannel.getId(), whatToWatchChannel);
		channels.put(newMoviesChannel.getId(), newMoviesChannel);
		channels.put(comingSoonChannel.getId(), comingSoonChannel);
		channels.put(newLinksChannel.getId(), newLinksChannel);
		channels.put(newHdLinksChannel.getId(), newHdLinksChannel);
		channels.put(noActionChannel.getId(), noActionChannel);
		channels.put(otherChannel.getId(), otherChannel);
		channels.put(downloadsChannel.getId(), downloadsChannel);
		channels.put(blogNewsChannel.getId(), blogNewsChannel);
		channels.put(castChannel.getId(), castChannel);
		
		return channels;
		
	}
}
