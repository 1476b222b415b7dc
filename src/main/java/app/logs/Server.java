/*
 * Describes a server by name, with an optional address and port both kept as strings. Instances
 * come from ServerBuilder, which can start empty or from an existing server. build() passes the
 * builder to the constructor, which reads it through static getters. equals and hashCode go by the
 * name alone.
 */
package app.logs;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

public class Server implements Serializable {
    @NonNull
    public final String name;
    @Nullable
    public final String address;
    @Nullable
    public final String port;

    public Server(ServerBuilder builder) {
        super();
        this.name = ServerBuilder.getName(builder);
        this.address = ServerBuilder.getAddress(builder);
        this.port = ServerBuilder.getPort(builder);
    }

    @Nullable
    public String getAddress() {
        return this.address;
    }

    @NonNull
    public String getName() {
        return this.name;
    }

    public @Nullable
    String getPort() {
        return this.port;
    }

    /**
     * Address and port are ignored: a server named "a" on port "80" equals one named "a" on port
     * "8080", and both hash alike, so a hash set keeps only one of them.
     */
    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Server)) return false;

        Server server = (Server) o;

        return this.name.equals(server.name);
    }

    @Override
    public int hashCode() {
        return this.name.hashCode();
    }

    @Override
    public String toString() {
        return "Server{" +
                "serverName='" + this.name + '\'' +
                ", serverAddress='" + this.address + '\'' +
                ", serverPort='" + this.port + '\'' +
                '}';
    }

    public static final class ServerBuilder {
        public String name;
        public String address;
        public String port;

        public static String getAddress(ServerBuilder x) {
            return x.address;
        }

        public static String getName(ServerBuilder x) {
            return x.name;
        }

        public static String getPort(ServerBuilder x) {
            return x.port;
        }

        public ServerBuilder() {
        }

        /**
         * Needs a name set first: the constructor takes name unchecked, and equals and hashCode
         * dereference it.
         */
        public Server build() {
            return new Server(this);
        }

        public ServerBuilder setAddress(String address) {
            this.address = address;
            return this;
        }

        public ServerBuilder setName(@NonNull String name) {
            this.name = name;
            return this;
        }

        public ServerBuilder setPort(String port) {
            this.port = port;
            return this;
        }

        /**
         * Copies all three fields, so build() returns a separate Server that equals the source.
         */
        public ServerBuilder(Server setting) {
            super();
            this.name = setting.getName();
            this.address = setting.getAddress();
            this.port = setting.getPort();
        }
    }
}
