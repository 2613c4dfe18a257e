/*
 * Builds dynamic proxies that make a service client interface speak Thrift over a pair of
 * protocols. A factory proxy's getClient creates a client proxy and passes it the service class
 * and protocols through setClientProtocol_, and a ClientConnection can then be attached through
 * Connectable. Each service call on the client proxy is looked up on the service class and written
 * as a CALL message using the ids in its ThriftMethod annotation. Unless the call is one-way, the
 * reply is then read and its result returned or a declared exception thrown. Each client proxy's
 * handler keeps its own last sequence id, protocols and connection.
 */
package unnamed;

import com.amazon.whisperplay.thrift.TApplicationException;

import java.io.Closeable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;

import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

@SuppressWarnings("unchecked")
public final class ClientProxies {

    public static final String LOG_TAG = "ClientFactory";

    /**
     * Implemented by the client proxy; the factory calls setClientProtocol_ to hand the new client
     * its service class and its input and output protocols.
     */
    interface Client {
        public void setClientProtocol_(Class<?> clientClass, TProtocol in, TProtocol out);
    }

    /**
     * Lets the owner attach a ClientConnection to a client proxy, which uses it to reconnect when
     * broken, to hold it open during a call and to close it.
     */
    public static interface Connectable<T> extends Closeable {
        public ClientConnection<T> getConnection();
        public void setConnection(ClientConnection<T> connection);
    }

    public static Object newClient(Class clientClass) {
        return createClientProxy(clientClass);
    }

    /**
     * Returns a proxy TServiceClientFactory whose getClient builds a new client proxy for
     * clientClass; any other factory method returns null.
     */
    public static <T> TServiceClientFactory<? extends TServiceClient> createFactory(Class<T> clientClass) {
        return (TServiceClientFactory) Proxy.newProxyInstance(ClientProxies.class.getClassLoader(),
            new Class[] {TServiceClientFactory.class}, new FactoryInvocationHandler<T>(clientClass));
    }

    /**
     * The proxy implements the service's client interface plus the three plumbing interfaces, all
     * answered by one new ClientInvocationHandler. Its clientClass stays null until
     * setClientProtocol_ runs, so that call must come before any service method.
     */
    public static <T> T createClientProxy(Class<T> clientClass) {
        return (T) Proxy.newProxyInstance(ClientProxies.class.getClassLoader(),
            new Class[] {Client.class, TServiceClient.class, Connectable.class, clientClass},
            new ClientInvocationHandler<T>());
    }

    private static class FactoryInvocationHandler<T> implements InvocationHandler {
        public Class<T> clientClass = null;

        public FactoryInvocationHandler(Class<T> clientClass) {
            super();
            this.clientClass = clientClass;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            Object result = null;
            if (method.getName().equals("getClient") && (args.length == 1 || args.length == 2)) {
                WhisperLinkLog.logWarning(LOG_TAG, "getClient called on synthetic Factory for " + clientClass);
                result = newClient(clientClass);
                // One argument means the same protocol serves both input and output; with two, the
                // first is input and the second output.
                if (args.length == 1) {
                    ((Client) result).setClientProtocol_(clientClass, (TProtocol) args[0], (TProtocol) args[0]);
                } else {
                    ((Client) result).setClientProtocol_(clientClass, (TProtocol) args[0], (TProtocol) args[1]);
                }
            }
            return result;
        }
    }

    private static class ClientInvocationHandler<T> extends DefaultInvocationHandler {
        /**
         * Incremented before each call is written; readResult requires the reply to carry the same
         * value.
         */
        public int sequenceId = 0;
        public TProtocol inputProtocol = null;
        public TProtocol outputProtocol = null;
        /**
         * Service client class whose annotated public methods are looked up; set only through
         * setClientProtocol_.
         */
        public Class<T> clientClass;
        public ClientConnection<T> connection;

        public ClientInvocationHandler() {

        }

        private void applyProtocols(Object[] args) {
            // Nothing is changed unless both protocol arguments are TProtocol instances, so a
            // partial call leaves the previous class and protocols in place.
            if (args[1] instanceof TProtocol && args[2] instanceof TProtocol) {
                this.clientClass = (Class) args[0];
                this.inputProtocol = (TProtocol) args[1];
                this.outputProtocol = (TProtocol) args[2];
                WhisperLinkLog.logWarning(LOG_TAG, "setClientProtocol called on synthetic Client");
            }
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

            String methodName = method.getName();
            if (methodName.equals("setClientProtocol_") && args != null && args.length == 3) {
                // called by the synthetic factory to set the protocols
                applyProtocols(args);
                return null;
            } else {
                // check for setConnection
                boolean isClose = false;
                // A setConnection whose argument is not a ClientConnection is not stored and falls
                // through to the service method lookup below.
                if (methodName.equals("setConnection") && args != null && args.length == 1) {
                    if (args[0] instanceof ClientConnection) {
                        connection = (ClientConnection<T>) args[0];
                        return null;
                    }
                } else {
                    if (methodName.equals("getConnection") && (args == null || args.length == 0)) {
                        return connection;
                    } else {
                        // close is not answered here; it is only flagged, so the connection is
                        // closed after, or instead of, a service call of the same name.
                        if (methodName.equals("close") && (args == null || args.length == 0)) {
                            isClose = true;
                        } else {
                            if (methodName.equals("getInputProtocol") && (args == null || args.length == 0)) {
                                return inputProtocol;
                            } else {
                                if (methodName.equals("getOutputProtocol") && (args == null || args.length == 0)) {
                                    return outputProtocol;
                                }
                            }
                        }
                    }
                }

                Object result = null;
                Method m = null;
                try {
                    // The service method is found by the proxy method's name and parameter types,
                    // so only public methods of the service class match.
                    m = clientClass.getMethod(methodName, method.getParameterTypes());
                } catch (NoSuchMethodException nsme) {
                    // With no matching service method, close just closes the connection and
                    // returns null, and anything else goes to the default handler.
                    if (isClose) {
                        connection.close();
                    } else {
                        WhisperLinkLog.logWarning(LOG_TAG,
                            "Calling non-defined name on service - delegating to default handler.  Method:"
                                + methodName);
                        result = super.invoke(proxy, method, args);
                    }
                    return result;
                }

                // A broken connection is reconnected before the request is written.
                if (connection != null && connection.isBroken()) {
                    WhisperLinkLog.logWarning(LOG_TAG, "Connecion was closed. Trying to reconnect.");
                    connection.reconnect();
                }

                WhisperLinkLog.logWarning(LOG_TAG, "writing argument data for method: " + methodName);

                // The annotation is read from the service class method, not the proxy method; it
                // supplies the argument and exception field ids and the one-way flag.
                ThriftMethod thriftMethod = m.getAnnotation(ThriftMethod.class);
                if (thriftMethod != null) {
                    // keepOpen is raised only for the write and cleared in finally, so it is not
                    // left set when writing throws.
                    if (connection != null) {
                        connection.setKeepOpen(true);
                    }
                    try {
                        writeArguments(method, thriftMethod, args);
                    } finally {
                        if (connection != null) {
                            connection.setKeepOpen(false);
                        }
                    }
                    // One-way calls send only the request: no reply is read and null is returned.
                    if (thriftMethod.oneway()) {
                        WhisperLinkLog.logWarning(LOG_TAG, "OneWay method called, not waiting for return");
                        if (isClose) {
                            connection.close();
                        }
                        return null;
                    }

                    // now read the result
                    if (connection != null) {
                        connection.setKeepOpen(true);
                    }
                    // The generic return type, not the erased class, is passed so the decoder sees
                    // any type arguments.
                    Type returnType = method.getGenericReturnType();
                    try {
                        // exceptionIds must give the field id of each declared exception in the
                        // same order as the method's throws clause, because readResult pairs them
                        // by index.
                        result =
                            readResult(returnType, method.getExceptionTypes(), thriftMethod.exceptionIds());
                    } finally {
                        if (connection != null) {
                            connection.setKeepOpen(false);
                        }
                        // For a close call the connection is closed after the reply is read, even
                        // when reading throws.
                        if (isClose) {
                            connection.close();
                        }
                    }
                    // A non-void call whose reply held neither a result nor a matching exception
                    // is reported as MISSING_RESULT.
                    if (result == null && !Void.class.equals(returnType) && !Void.TYPE.equals(returnType)) {
                        throw new TApplicationException(TApplicationException.MISSING_RESULT, methodName
                            + " failed: unknown result");
                    }
                    WhisperLinkLog.logWarning(LOG_TAG, methodName + " method returning normally");
                    return result;
                } else {
                    // A method without ThriftMethod metadata is never sent; a close call still
                    // closes the connection before the error is thrown.
                    if (isClose) {
                        connection.close();
                    }
                    WhisperLinkLog.logError(LOG_TAG, "Metadata not found for method " + methodName);
                    throw new IllegalStateException("Missing metadata for Method.");
                }
            }
        }

        /**
         * Writes one CALL message holding a struct named after the method plus "_args", with one
         * field per argument using the id at the same index in ids(), then flushes. For a
         * two-argument method with ids {1, 2}, args[0] goes out as field 1 and args[1] as field 2,
         * so ids() needs at least as many entries as there are arguments.
         */
        private void writeArguments(Method method, ThriftMethod thriftMethod, Object[] args) throws Throwable {
            String methodName = method.getName();
            Type[] parameterTypes = method.getGenericParameterTypes();
            short[] parameterIds = thriftMethod.ids();

            TransportContext transportContext = connection == null ? null : connection.getContext();
            // Pre-increment makes the first call on a proxy use sequence id 1.
            outputProtocol.writeMessageBegin(new TMessage(methodName, TMessageType.CALL, ++sequenceId));
            outputProtocol.writeStructBegin(new TStruct(methodName + "_args"));
            // A call with null args writes a struct with only the stop field.
            if (args != null) {
                for (int i = 0; i < args.length; i++) {
                    ThriftCodec.writeValue(outputProtocol, parameterIds[i], parameterTypes[i], args[i], methodName,
                        true, transportContext);
                }
            }
            outputProtocol.writeFieldStop();
            outputProtocol.writeStructEnd();
            outputProtocol.writeMessageEnd();
            // Flushing pushes the buffered request out before the caller starts reading the reply.
            outputProtocol.getTransport().flush();
        }

        /**
         * Reads the reply of a call and returns its result or throws the declared exception it carries.
         *
         * @param resultType
         *            The type of the return value
         */
        private Object readResult(Type resultType, Class<?>[] exceptionTypes, short[] exceptionIds) throws Throwable {

            TMessage message = inputProtocol.readMessageBegin();
            // A server-side error arrives as an EXCEPTION message and is read and thrown as a
            // TApplicationException before any sequence check.
            if (message.type == TMessageType.EXCEPTION) {
                TApplicationException exception = TApplicationException.read(inputProtocol);
                inputProtocol.readMessageEnd();
                throw exception;
            }

            // A reply whose sequence id differs from the last call written is rejected instead of
            // decoded.
            if (message.seqid != sequenceId) {
                throw new TApplicationException(
                    TApplicationException.BAD_SEQUENCE_ID, message.name
                        + " failed: out of sequence response");
            }

            inputProtocol.readStructBegin();
            Object returnValue = null;
            Exception exceptionValue = null;

            while (true) {
                TField field = inputProtocol.readFieldBegin();
                if (field.type == TType.STOP) {
                    break;
                }
                // Field 0 carries the return value of a non-void method; for a void method every
                // field, including 0, is treated as a possible exception.
                if (!Void.class.equals(resultType) && !Void.TYPE.equals(resultType) && field.id == 0) {
                    WhisperLinkLog.logWarning(LOG_TAG, "Found successful result, type:" + field.type + " resultType:"
                        + resultType);
                    returnValue =
                        ThriftCodec.readValue(inputProtocol, field.type, resultType,
                            this.connection == null ? null : this.connection.getContext());
                } else {
                    WhisperLinkLog.logWarning(LOG_TAG, "Found exception, id:" + field.id);
                    // a struct field with a non-zero id is matched against the
                    // exceptions declared on the method
                    if (exceptionIds == null || exceptionIds.length <= 0 || field.type != TType.STRUCT) {
                        TProtocolUtil.skip(inputProtocol, field.type);
                    } else {
                        int elemcount = exceptionIds.length;
                        boolean matched = false;
                        // With exceptionIds {1, 2} and a struct in field 2, the value is decoded
                        // as exceptionTypes[1].
                        for (int i = 0; i < elemcount; i++) {
                            if (field.id == exceptionIds[i]) {
                                exceptionValue =
                                    (Exception) ThriftCodec.readValue(inputProtocol, field.type, exceptionTypes[i],
                                        this.connection == null ? null : this.connection.getContext());
                                matched = true;
                                break;
                            }
                        }
                        // A struct whose id matches no declared exception is skipped so the stream
                        // stays aligned for the next field.
                        if (!matched) {
                            TProtocolUtil.skip(inputProtocol, field.type);
                        }
                    }
                }
                inputProtocol.readFieldEnd();
            }

            inputProtocol.readStructEnd();
            inputProtocol.readMessageEnd();
            // A return value wins when both a result and an exception were read; with neither,
            // null is returned and invoke decides whether that is an error.
            if (returnValue != null) {
                return returnValue;
            } else if (exceptionValue != null) {
                throw exceptionValue;
            } else {
                return null;
            }
        }
    }

}
