package container;

// Where a format's encoded audio goes.
public interface Container {
}
