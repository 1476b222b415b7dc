/*
 * Builds the login call from a username, password and client type; unlike the other request types
 * here it sends these credentials and no auth string.
 */
package eds.request;

import app.placeholder.ClientType;
import property.PropertyGroup;

public class LoginRequest extends BaseRequest
{
    public final String username;
    public final String password;
    public final ClientType type;

    public LoginRequest(String endpoint, String version, String username, String password, ClientType type)
    {
        super(endpoint, version);
        this.username = username;
        this.password = password;
        this.type = type;
    }

    @Override
    public PropertyGroup getRequest()
    {
        // The call name is a literal that must stay equal to getOperation().
        PropertyGroup request = client.createCall("login");
        request.put2("username", this.username);
        request.put2("password", this.password);
        // type must be non-null, because its toString() text is what is sent under the type key.
        request.put2("type", this.type.toString());
        return request;
    }

    @Override
    public String getOperation()
    {
        return "login";
    }
}
