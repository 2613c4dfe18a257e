/*
 * Pulls a keyed piece of data from a service on another device into a local file using WhisperLink
 * Thrift calls. getData first asks the source device's explorer service for the app's data
 * exporter. requestData then opens an output file and starts a local callback server that writes
 * incoming data through a DataWriter. Finally it asks the exporter to start an export session that
 * pushes data to that server. The DataTransferHandler attached to the writer gets the callback,
 * file name and server. fetchExporter looks up an exporter the same way, but through a connection
 * built without an explicit device.
 */
package unnamed;

import com.amazon.whisperlink.exception.WPTException;

import java.io.IOException;

import org.apache.thrift.TException;

public class DataTransferUtil {
    public static final String LOG_TAG = "DataTransferUtil";

    /**
     * Overwrites source.appId in place with its identifier part, so the caller's
     * ServiceDescription changes. If the exporter lookup fails, getDataSource returns null and
     * requestData then throws IllegalArgumentException.
     */
    public static void getData(ServiceDescription source, Device sourceDevice,
                               String dataKey, String destinationFileName, StringCallback callback) {
        // Extract the identifier part of the app ID
        source.appId = WhisperLinkUtil.parseAppIdentifier(source.appId).identifier;
        WhisperLinkLog.logWarning(LOG_TAG, "getData: Source service :" + source + ": source device :"
                + WhisperLinkUtil.describeDevice(sourceDevice) + ": data key :" + dataKey
                + ": output file :" + destinationFileName);

        final Callback2 dataSource = getDataSource(sourceDevice, source.appId);

        requestData(source, dataKey, dataSource, destinationFileName, callback);
    }

    public static void requestData(final ServiceDescription source, final String dataKey,
                                   final Callback2 dataExporter,
                                   final String destinationFileName,
                                   final StringCallback callback) {
        final FileStreamFactory outputStream = new FileStreamFactory();

        WhisperLinkLog.logWarning(LOG_TAG, "Getting extended info : source :" + source
                + ": key :" + dataKey + ": exporter :" + WhisperLinkUtil.describeCallback(dataExporter)
                + ": file path :" + destinationFileName);

        // Validation runs before any file or server is created, so an invalid exporter leaves
        // nothing open.
        if ((dataExporter == null) || (dataExporter.device == null) || (dataExporter.service == null)) {
            throw new IllegalArgumentException("Data Exporter is not valid :" + WhisperLinkUtil
                    .describeCallback(dataExporter));
        }

        final DataWriter dataWriter;

        // If the output file cannot be opened, the method logs and returns; at that point the
        // callback has not yet been attached to any handler.
        try {
            dataWriter = new DataWriter(outputStream.create(destinationFileName));
        } catch (final IOException e) {
            WhisperLinkLog.logError(LOG_TAG, "Exception when instantiating data writer", e);
            return;
        }

        final CallbackServer myServer = WhisperLinkUtil.createServer(LOG_TAG,
                new DataSink[]{
                        dataWriter
                }
        );
        dataWriter.setTransferHandler(new DataTransferHandler(callback, destinationFileName, myServer));

        // Start the server for receiving data
        try {
            // The server must be running before requestExport below, because the exporter is given
            // this writer's callback and pushes data to it.
            myServer.start();
            WhisperLinkLog.logWarning(LOG_TAG, "Started callback handler");
        } catch (final TException e) {
            WhisperLinkLog.logError(LOG_TAG, "Exception when starting the callback handler", e);
            return;
        }

        // Get hold on data exporter of source device
        final ServiceConnection2<DataExporterApi.Client> exporter = new ServiceConnection2
                <DataExporterApi.Client>(dataExporter.device, dataExporter.service,
                        new DataExporterApi.Client.Factory());

        try {
            // Opens the Thrift connection to the exporter found earlier; a failure here is handled
            // by the TException branch below.
            final DataExporterApi.Iface exporterService = exporter.connectDefault();

            // Get the data from source device, providing it the callback service
            final Session exportData = exporterService.requestExport(source, dataKey, dataWriter.getCallback());

            WhisperLinkLog.logWarning(LOG_TAG, "Initiated data transfer. Session :" + exportData);

            dataWriter.setSession(exportData);
        } catch (final TException e) {
            WhisperLinkLog.logError(LOG_TAG, "Exception when connecting to data exporter", e);
            // No transfer will arrive to stop the server, so it is stopped here, as the transfer
            // handler does on completion; stopping notifies the writer.
            myServer.stop();
        } finally {
            // Closes only the request connection; after a request that succeeded, the callback
            // server keeps running to receive the data.
            exporter.disconnect();
        }
    }

    /**
     * Asks the device manager service on the given device which service exports data for appId.
     * After a Thrift failure it logs and returns null. The finally block closes the connection in
     * both the success and failure cases.
     */
    public static Callback2 getDataSource(final Device device, final String appId) {
        final ServiceConnection2<DeviceExplorerService.Client> serviceConnection2 =
                new ServiceConnection2<DeviceExplorerService.Client>(device,
                        WhisperLinkUtil.createDeviceManagerDescription(),
                        new DeviceExplorerService.Client.Factory());
        try {
            final DeviceExplorerService.Iface deviceExplorer = serviceConnection2
                    .connectDefault();
            final Callback2 exporterCallback = deviceExplorer.getDataExporterFor(appId);

            WhisperLinkLog.logWarning(LOG_TAG, "Callback obtained for data source is :" +
                    WhisperLinkUtil.describeCallback(exporterCallback));
            return exporterCallback;
        } catch (final TException e) {
            WhisperLinkLog.logError(LOG_TAG, "Exception when connecting to Device Manager", e);
        } finally {
            serviceConnection2.disconnect();
        }

        return null;
    }

    /**
     * Get a handle to server exporting data.
     *
     * @return handle for connecting to server exporting data, or null on failure
     */
    public static Callback2 fetchExporter(final ServiceDescription source) {
        // Declared outside the try so the finally block can disconnect it, and null-checked there
        // because the constructor itself may throw.
        ServiceConnection2<DeviceExplorerService.Client> serviceConnection = null;
        try {
            serviceConnection = new ServiceConnection2<DeviceExplorerService.Client>(
                    WhisperLinkUtil.createDeviceManagerDescription(),
                    new DeviceExplorerService.Client.Factory());
            final DeviceExplorerService.Iface deviceExplorer = serviceConnection
                    .connectDefault();

            // Builds a separate ServiceDescription and sets the parsed identifier on it, so unlike
            // getData this leaves source.appId unchanged.
            final ServiceDescription sourceWithIdOnly = new ServiceDescription(source);
            sourceWithIdOnly.appId = WhisperLinkUtil.parseAppIdentifier(source
                    .appId).identifier;

            WhisperLinkLog.logWarning(LOG_TAG, "New desc after decomposing :" + sourceWithIdOnly
                    + ": old  :" + source);

            final Callback2 dataSource = deviceExplorer.getDataExporterFor(sourceWithIdOnly
                    .appId);
            WhisperLinkLog.logWarning(LOG_TAG, "dataSoruce :" + WhisperLinkUtil
                    .describeCallback(dataSource));
            // Any failure, including a WPTException whose reason is logged, ends in a null result
            // after the connection is closed.
            return dataSource;
        } catch (final WPTException e) {
            WhisperLinkLog.logError(LOG_TAG,
                    "Connection failed when notifying subscribers, reason=" + e.a());
        } catch (final TException e) {
            WhisperLinkLog.logError(LOG_TAG,
                    "TException when calling back subscribers to notify properties changed.", e);
        } catch (final Exception e) {
            WhisperLinkLog.logError(LOG_TAG,
                    "Exception when calling back subscribers to notify properties changed.");
        } finally {
            if (serviceConnection != null) {
                serviceConnection.disconnect();
            }
        }

        return null;
    }
}
