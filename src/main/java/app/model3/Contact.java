/*
 * Mutable record of first name, last name, phone and email. Each field starts as an empty string
 * rather than null, but the setters store null as given, so the getters can still return null.
 */
package app.model3;

public class Contact {
    public String firstName = "";
    public String lastName = "";
    public String phone = "";
    public String email = "";

    public String getFirstName() {
        return firstName;
    }

    public String getPhone() {
        return phone;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

}
