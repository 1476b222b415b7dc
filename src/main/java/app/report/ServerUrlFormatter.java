package app.report;

import androidx.annotation.NonNull;

import app.model.ServerDto;

/**
 * Utility class used to format url as strings (useful for Logger only)
 * 
 */
public final class ServerUrlFormatter {

    /**
     * Create string describing selected server
     * 
     * @param serverDto selected server
     * @return string describing {@link ServerDto}
     */
    public static String describeServer(@NonNull ServerDto serverDto) {
        return String.format("[%s %s://%s:%s]", serverDto.getServerName(),
                serverDto.isUseHttps() ? "https" : "http", serverDto.getAddress(),
                serverDto.getPort());
    }

    /**
     * Describe selected server and add a label at the end of string
     * 
     * @param serverDto selected server
     * @param label describing text
     * @return formatted string
     * @see ServerUrlFormatter#describeServer(ServerDto)
     */
    public static String describeWithLabel(@NonNull ServerDto serverDto, @NonNull String label) {
        return String.format("%s %s", describeServer(serverDto), label);
    }
}
