/*
 * Keeps a JSON configuration, downloaded from an app-supplied endpoint, in a disk cache and
 * answers queries from it: a rescue popup to show, replacement endpoints and host-to-IP entries.
 * init creates the single static instance and starts a background thread that downloads and caches
 * the JSON only when the cache holds nothing, reporting success or failure on the UI thread. Every
 * query calls getConfig, which re-reads and parses the cached string and keeps the last parsed
 * result in config. Each query falls back to the caller's default when the config is missing, does
 * not match or throws. getInstance throws until init has run.
 */
package es.talleza.rescuelib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.talleza.utilities.Activities;
import com.talleza.utilities.Application;
import com.talleza.utilities.BuildCompat;
import com.talleza.utilities.DiskCache;
import com.talleza.utilities.Logs;
import com.talleza.utilities.Threads;

import es.talleza.rescuelib.base.AppEndpoint;
import es.talleza.rescuelib.listeners.OnSaveConfigErrorListener;
import es.talleza.rescuelib.listeners.RescuePopupListener;
import es.talleza.rescuelib.model.DnsEntry;
import es.talleza.rescuelib.model.RescueMessage;
import es.talleza.rescuelib.model.RescueResponse;
import es.talleza.rescuelib.utils.NetworkHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Librería que almacenará en disco una configuración JSON
 *
 */
public class RescueLib {

	/**
	 * The cached entry expires after defaultCacheTime, after which getConfig finds nothing new and
	 * the next init downloads again.
	 */
	public static final String CACHE_KEY = "RescueLibData";
	public static final String TAG = "RescueLib";

	/**
	 * Replaced on every init call, so state from an earlier init is dropped.
	 */
	public static RescueLib instance;
	public static Gson gson = new Gson();
	public RescueResponse config;
	
	/**
	 * 30 * 60 = 1800, passed as the cache lifetime at the put below, which the trailing note reads
	 * as seconds.
	 */
	public int defaultCacheTime = 30 * 60; // 30 mins
	public AppEndpoint appEndpoint;

    /**
     * Get the instance
     *
     * @return RescueLib instance
     */
    public static RescueLib getInstance() {
        if( instance == null )
            throw new NullPointerException( "Debes iniciar la librería con getInstance( AppEndpoint appEndpoint )" );

        return instance;
    }

    /**
     * Init and then save configuration
     *
     * @param appEndpoint Configuration endpoint
     */
    public static void init( AppEndpoint appEndpoint ) {
        init(appEndpoint, null);
    }

    /**
     * Init and then save configuration
     *
     * @param appEndpoint Configuration endpoint
     * @param listener On save config listener
     */
    public static void init( AppEndpoint appEndpoint, OnSaveConfigErrorListener listener ) {
        // The download starts right away, so queries made just after init can still see a null
        // config until the thread finishes.
        instance = new RescueLib();
        instance.appEndpoint = appEndpoint;
        instance.config = null;
        instance.saveConfig(listener);
    }

    /**
     * Download and cache the configuration if it is not cached yet
     *
     * @param listener On save config listener
     */
    private void saveConfig(final OnSaveConfigErrorListener listener){
		// The download runs on its own thread so the network call stays off the caller's thread.
		Thread configLoader = new Thread( new Runnable() {
			public void run() {
				try {
					final String cached = DiskCache.get().getAsString( CACHE_KEY );
					
					// With a non-empty cache no request is made and neither listener callback
					// fires.
					if( TextUtils.isEmpty( cached ) ) {
						String url = appEndpoint.getJsonEndpoint();
						// For example, "a.json" gets "?p=" plus the formatted current date, while
						// "a.json?x=1" gets "&p=" instead, keeping the query string valid.
						String separator = "?";
						if( url.contains( "?" ) )
							separator = "&";

                        SimpleDateFormat sdf = new SimpleDateFormat( "dd-mm" );
						url += separator + "p=" + sdf.format( new Date() );

						Logs.verbose( TAG, "Url: " + url );

						// An exception here or from the cache write jumps to the catch below, so
						// onSaveConfigError is reported and nothing is stored.
						final String configString = NetworkHelper.Get( url );
						
						DiskCache.get().put( CACHE_KEY, configString, defaultCacheTime ); // rebuild only every half hour
						
						Logs.verbose( TAG, "Config saved" );

                        // Listener exceptions are swallowed inside the UI runnable, so they cannot
                        // reach the outer catch and trigger an error callback as well.
                        if(listener != null)
                            Threads.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try{
                                        listener.onConfigurationSaved();
                                    }
                                    catch(Exception e){}
                                }
                            });
					}
					else {
						Logs.verbose( TAG, "Config already saved" );
					}
				}
				catch( final Exception e ) {
                    if(listener != null)
                        Threads.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    listener.onSaveConfigError(e);
                                }
                                catch(Exception err){}
                            }
                        });
				}
			}
		});
		
		configLoader.start();
	}
	
	/**
	 * If the cache is empty or fails to parse, the config parsed on an earlier call is returned,
	 * which may be null.
	 */
	private RescueResponse getConfig() {
		String cached = DiskCache.get().getAsString( CACHE_KEY );
		
		try{
			if( !TextUtils.isEmpty( cached ) ) {
				config = gson.fromJson( cached, RescueResponse.class );
			}
		}
		catch( Exception e ) {
			Logs.verbose(TAG, "Exception read config");
            e.printStackTrace();
		}
		
		return config;
	}
	
	/**
	 * Check for a rescue popup
	 *
	 * @param activity Activity for the popup
	 * @param listener popup listener
	 */
	public void checkForRescuePopUp( final Activity activity, final RescuePopupListener listener ) {
		try {            
			final RescueResponse config = getConfig();
            Logs.verbose( TAG, "config not null" );
	
			if( config != null && config.config != null && config.config.rescue_popup != null ) {
                Logs.verbose( TAG, "config not null" );
			
				final RescueMessage pop = config.config.rescue_popup;

                Logs.verbose( TAG, "pop.max_app_version " + pop.max_app_version );
			
				// The popup is skipped when disabled, when the activity is destroyed, or when the
				// app version has reached max_app_version; with max 10 and version 10 it is not
				// shown. onPopupNotPainted is reported only while the activity is alive.
				if( !pop.enabled || Activities.isDestroyed( activity ) || pop.max_app_version <= Application.getVersionCode() ) {
                    if(!Activities.isDestroyed(activity))
					    listener.onPopupNotPainted();
					return;
				}

                //If activity is destroyed
				if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed() ){
					listener.onPopupPainted();
					return;
				}

				final MaterialDialog.Builder builder = new MaterialDialog.Builder( activity );
				builder.title( pop.title );
				builder.cancelable( pop.cancelable );
				 
				// A cancel callback is attached only to cancelable popups.
				if( pop.cancelable ) {
					builder.cancelListener( new DialogInterface.OnCancelListener() {
						@Override
                          public void onCancel(DialogInterface dialog) {
							listener.onPopupCancelled();
                          }
					} );
				}
				
				builder.content( pop.message );
				
				// Positive button
				if( !TextUtils.isEmpty( pop.ok_button ) ) {
					builder.positiveText( pop.ok_button );
					
					if( !TextUtils.isEmpty( pop.ok_button_action ) ) {
						builder.onPositive( new MaterialDialog.SingleButtonCallback() {
		                      @SuppressLint("NewApi")
							@Override
		                      public void onClick( @NonNull MaterialDialog dialog, @NonNull DialogAction type ) {
                      		  // With help text, a second non-cancelable dialog shows it first and
                      		  // any of its buttons then passes the action to onPositive. If the
                      		  // activity is destroyed by then, neither the help dialog nor the
                      		  // callback happens.
                      		  if( !TextUtils.isEmpty( pop.ok_button_help ) ){

								  //Check destroyed
								  if( BuildCompat.getSDK() >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed() )
                      		      		return;

								  new MaterialDialog.Builder( activity )
										.content( pop.ok_button_help )
										.cancelable( false )
										.positiveText( android.R.string.ok )
										.onAny( new MaterialDialog.SingleButtonCallback() {
											
											@Override
											public void onClick( @NonNull MaterialDialog dialog, @NonNull DialogAction type ) {
												listener.onPositive( pop.ok_button_action );
											}
										} )
										.show();
                      		  }
							  else {
								  listener.onPositive( pop.ok_button_action );
							  }
						  }
						} );
					}
				}
				
				// Negative button
				if( !TextUtils.isEmpty( pop.cancel_button ) ) {
					// Same label, action and help-dialog scheme as the positive button, reporting
					// to onNegative.
					builder.negativeText( pop.cancel_button );
					
					if( !TextUtils.isEmpty( pop.cancel_button_action ) ) {
						builder.onNegative( new MaterialDialog.SingleButtonCallback() {
		                      @Override
		                      public void onClick( @NonNull MaterialDialog dialog, @NonNull DialogAction type ) {
                      		  if( !TextUtils.isEmpty( pop.cancel_button_help ) ) {
								  //Check destroyed
								  if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed() )
                  		      		  return;
								
								  new MaterialDialog.Builder( activity )
										.content( pop.cancel_button_help )
										.cancelable( false )
										.positiveText( android.R.string.ok )
										.onAny( new MaterialDialog.SingleButtonCallback() {

											@Override
											public void onClick( @NonNull MaterialDialog dialog, @NonNull DialogAction type ) {
												listener.onNegative( pop.cancel_button_action );
											}
										} )
										.show();
                      		  }
							  else {
								  listener.onNegative( pop.cancel_button_action );
							  }
						  }
						} );
					}
				}
				
				// Neutral button
				if( !TextUtils.isEmpty( pop.neutral_button ) ) {
					// Same scheme again, reporting to onNeutral.
					builder.neutralText( pop.neutral_button );
					
					if( !TextUtils.isEmpty( pop.neutral_button_action ) ) {
						builder.onNeutral( new MaterialDialog.SingleButtonCallback() {
		                      @SuppressLint("NewApi")
							@Override
		                      public void onClick( @NonNull MaterialDialog dialog, @NonNull DialogAction type ) {
                      		  if( !TextUtils.isEmpty( pop.neutral_button_help ) ) {
								
								  if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed() )
                              		  return;
								
								  new MaterialDialog.Builder( activity )
										.content( pop.neutral_button_help )
										.cancelable( false )
										.positiveText( android.R.string.ok )
										.onAny( new MaterialDialog.SingleButtonCallback() {
											
											@Override
											public void onClick( @NonNull MaterialDialog dialog, @NonNull DialogAction type ) {
												listener.onNeutral( pop.neutral_button_action );
											}
										} )
										.show();
                      		  }
							  else {
								  listener.onNeutral( pop.neutral_button_action );
							  }
						  }
						} );
					}
				}

                // Showing and reporting onPopupPainted are both tied to the activity still being
                // alive; otherwise no callback fires on this path.
                if(!Activities.isDestroyed(activity)) {
                    builder.show();
                    listener.onPopupPainted();
                }
			
			}
			else {
                // Reached when there is no config, no inner config or no rescue_popup entry.
                if(!Activities.isDestroyed(activity))
				    listener.onPopupNotPainted();
			}
		}
		catch( Exception e ) {
            // Any exception while building or showing the dialog is reported as onPopUpError,
            // again only for a live activity.
            if(!Activities.isDestroyed(activity))
                listener.onPopUpError();
		}
	}
	
	/**
	 * Get the api endpoint
	 *
	 * @param defEndpoint default endpoint
	 * @return The rescue config endpoint if it is set, differs from the given one and applies to this app version; the given endpoint otherwise
	 */
	public String getApiEndpoint( String defEndpoint ) {
		String endpoint = defEndpoint;
		
		try {
			final RescueResponse config = getConfig();
		
			// Replacement requires a non-empty value that differs after trimming and
			// max_app_version above the current version code. For example, default "a" and config
			// " b " returns " b " untrimmed. A null default throws, and the catch leaves the null
			// default as the result.
			if( config != null && config.config != null && !TextUtils.isEmpty( config.config.endpoint ) && !config.config.endpoint.trim().equals( defEndpoint.trim() ) && config.config.max_app_version > Application.getVersionCode() )
				endpoint = config.config.endpoint;
		}
		catch( Exception e ) { }
		
		return endpoint;
	}
	
	/**
	 * Get the hardTrick
	 *
	 * @param defEndpoint Default hardTrick
	 * @return The rescue config hardTrick if it is set, differs from the given one and applies to this app version; the given hardTrick otherwise
	 */
	public String getHardTrickEndpoint( String defEndpoint ) {
		String endpoint = defEndpoint;
		
		try {
			final RescueResponse config = getConfig();
		
			// Same rule as getApiEndpoint, applied to hard_trick.
			if( config != null && config.config != null && !TextUtils.isEmpty( config.config.hard_trick ) && !config.config.hard_trick.trim().equals( defEndpoint.trim() ) && config.config.max_app_version > Application.getVersionCode() )
				endpoint = config.config.hard_trick;
		}
		catch( Exception e ) { }
		
		return endpoint;
	}
	
	/**
	 * Get the update manager endpoint
	 *
	 * @param defEndpoint default endpoint
	 * @return The rescue config update manager if it is set, differs from the given one and applies to this app version; the given endpoint otherwise
	 */
	public String getUpdateManagerEndpoint( String defEndpoint ) {
		String endpoint = defEndpoint;
		
		try {
			final RescueResponse config = getConfig();
		
			// Same rule as getApiEndpoint, applied to update_manager.
			if( config != null && config.config != null && !TextUtils.isEmpty( config.config.update_manager ) && !config.config.update_manager.trim().equals( defEndpoint.trim() ) && config.config.max_app_version > Application.getVersionCode() )
				endpoint = config.config.update_manager;
		}
		catch( Exception e ) { }
		
		return endpoint;
	}
	/**
	 * Get a DNS Ip entry matching the given host
	 *
	 * @param host Host for search
	 * @param defIp Default ip
	 * @return The given ip if the host is not in the config entries
	 */
	public String getIpByHost( String host, String defIp ) {
		String ip = defIp;
		
		try {
			final RescueResponse config = getConfig();
		
			if( config != null && config.dns != null ) {
				for( DnsEntry dns : config.dns ) {
					// Hosts are compared after trimming both sides; the first matching entry wins
					// and its ip is returned as stored.
					if( dns.host.trim().equals( host.trim() ) ){
						ip = dns.ip;
						return ip;
					}
				}

				//Special case
				if( host.trim().contains( "backend.example" )) {
					Logs.verbose("DNS", host + " contains backend.example");
					for (DnsEntry dns : config.dns) {
						if (dns.host.trim().equals("backend.example")) {
							ip = dns.ip;
							return ip;
						}
					}
				}
			}
		}
		catch( Exception e ) { }
		
		// The default is returned when nothing matches, when the config has no dns list, or when
		// an exception occurs, for example a null host.
		return ip;
	}
}
