package app.request;

public class UserRequest {
}
