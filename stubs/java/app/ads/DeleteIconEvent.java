package app.ads;

// SKELETON issue 8
public class DeleteIconEvent {
}
