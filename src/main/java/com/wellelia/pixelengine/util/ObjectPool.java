/*
 * Keeps spare instances on an ObjectStack of poolSize slots, filled at construction by creating
 * each through reflection with the class's no-argument constructor. obtain pops one, or returns
 * null when empty, and release pushes one back, returning false once the stack is full.
 */
package com.wellelia.pixelengine.util;

/**
 * Fixed size pool of pre-created instances of a class. obtain() returns null
 * when the pool is exhausted.
 * 
 */
public class ObjectPool<T>
{
    protected ObjectStack<Object> stack;
    protected int poolSize;
    public Class<?> type;

    public ObjectPool(int poolSize, Class<?> classType)
    {
        type = classType;
        initialize(poolSize);
    }

    private void initialize(int poolSize)
    {
        this.poolSize = poolSize;
        stack = new ObjectStack<Object>(this.poolSize);
        // prefill is called from the constructor, so a subclass override runs before that
        // subclass's own field initializers.
        prefill();
    }

    public T obtain()
    {
        T instance = (T) stack.pop();
        if (instance == null)
        {
            new Exception("TObjectPool of type " + getClass().getSimpleName() + " exhausted!!");
        }

        return instance;
    }

    public boolean release(T instance)
    {
        return stack.push(instance);
    }

    protected void prefill()
    {
        for (int i = 0; i < poolSize; i++)
        {
            T instance = null;

            try
            {
                instance = (T) type.newInstance();
                stack.push(instance);

            }
            catch (IllegalAccessException e)
            {
                // A class that cannot be instantiated leaves its slot empty, so the pool holds
                // fewer than poolSize objects.
                e.printStackTrace();
            }
            catch (InstantiationException e)
            {
                e.printStackTrace();
            }
        }
    }
}
