package kankan.wheel.widget.g;

// Stand-in for the obfuscated android-wheel adapter type (kankan.wheel.widget.g.b_2),
// only passed to c_2.a.
public interface b_2 {
}
